/*
 * Packs three channel values into one opaque ARGB int, keeping the low eight bits of each.
 */
package app.palette;

public class ArgbColor {

    public int argb;

    public ArgbColor(String colorhex, int red, int green, int blue) {
        argb = 0xff000000 | (red << 16) & 0xff0000 | (green << 8) & 0xff00 | blue & 0xff;
    }

}
