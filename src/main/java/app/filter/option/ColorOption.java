/*
 * Labeled color held as one packed ARGB int; the accessors shift out its red and green bytes as 0
 * to 255.
 */
package app.filter.option;

public class ColorOption extends Option {
    public int color = -1;

    public ColorOption(String label, int color) {
        super(label);
        this.color = color;
    }

    public int getRed() {
        return (this.color >> 16) & 255;
    }

    public int getGreen() {
        return (this.color >> 8) & 255;
    }
}
