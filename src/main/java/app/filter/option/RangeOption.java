/*
 * Integer option clamped between min and max; both constructors store the bounds before calling
 * setValue, so the starting value is clamped to them.
 */
package app.filter.option;

public class RangeOption extends Option {
    public int value = 0;
    public int min = 0;
    public int max = 100;
    public boolean enabled = false;

    public RangeOption(String label, int value, int min, int max) {
        super(label);
        this.min = min;
        this.max = max;
        setValue(value);
    }

    public RangeOption(String label, String extra, int value, int min, int max) {
        super(label, extra);
        this.min = min;
        this.max = max;
        setValue(value);
    }

    /**
     * Example: with bounds 0 and 50, 70 is stored as 50 and -5 as 0.
     */
    public void setValue(int value) {
        if (value < this.min) {
            value = this.min;
        } else if (value > this.max) {
            value = this.max;
        }
        this.value = value;
    }
}
