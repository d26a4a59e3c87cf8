/*
 * Plain data holder pairing a sticker file with its thumbnail.
 */
package app.model;

/**
 * One sticker of the picker grid: the file added to the canvas and the image shown as its thumbnail.
 */
public class Sticker {
    public String path;
    public String thumbnail;
}
