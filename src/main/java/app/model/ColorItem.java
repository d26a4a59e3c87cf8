/*
 * Plain data holder with public fields and no behaviour.
 */
package app.model;

/**
 * One colour cell of the text panel; selected marks the cell last tapped.
 */
public class ColorItem {
    public int color;
    public boolean selected;
}
