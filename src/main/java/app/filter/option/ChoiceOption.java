/*
 * Index selector over a list of labels; selected is clamped to 0 through the last label's index,
 * and stays 0 when the list is empty because setSelected is then never called.
 */
package app.filter.option;

public class ChoiceOption extends Option {
    public boolean enabled = false;
    public int max = 0;
    public int min = 0;
    public int selected = 0;

    public ChoiceOption(String label, int selected, String[] values, boolean enabled) {
        super(label, "", enabled);
        if (values.length > 0) {
            this.max = values.length - 1;
            setSelected(selected);
        }
    }

    /**
     * Example: with 12 labels max is 11, so 15 becomes 11 and -2 becomes 0.
     */
    public void setSelected(int selected) {
        if (selected < this.min) {
            selected = this.min;
        } else if (selected > this.max) {
            selected = this.max;
        }
        this.selected = selected;
    }
}
