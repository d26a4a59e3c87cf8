/*
 * Plain data holder; fromAsset tells how path is to be opened.
 */
package app.model;

/**
 * One font of the text panel: an asset path ("fonts/N.ttf", fromAsset true) or a downloaded file.
 */
public class FontItem {
    public String path;
    public boolean selected;
    public boolean fromAsset;
}
