/*
 * Common base for the option types; its constructors accept arguments but keep no state.
 */
package app.filter.option;

public class Option {
    public Option(String label) {
    }

    public Option(String label, String extra) {
    }

    public Option(String label, String extra, boolean value) {
    }
}
