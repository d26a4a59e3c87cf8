/*
 * Plain data holder with public fields and no behaviour.
 */
package app.model;

/**
 * One poster file in the gallery and whether it is selected.
 */
public class FileItem {
    public String path;
    public boolean selected;
}
