/*
 * Named on/off option whose constructor unboxes the given flag into value.
 */
package app.filter.option;

public class BooleanOption extends Option {
    public boolean value = false;

    public BooleanOption(String name, Boolean value) {
        super(name);
        this.value = value.booleanValue();
    }
}
