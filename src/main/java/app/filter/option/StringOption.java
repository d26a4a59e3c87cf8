/*
 * Labeled option holding a text value exactly as given.
 */
package app.filter.option;

public class StringOption extends Option {
    public String text;

    public StringOption(String label, String text) {
        super(label);
        this.text = text;
    }
}
