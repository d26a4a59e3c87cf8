/*
 * Holds static state shared across the process: the cropped and preview bitmaps passed between
 * screens, a size scaled to the heap limit, and the font list. Both getters compute their value
 * once and cache it in the field. A zero size or a null list counts as not yet built.
 */
package app.core;

import android.graphics.Bitmap;

import app.filter.font.FontEntry;

import common.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FontLibrary {
    public static int cacheSize;
    /**
     * Set by BitmapLoadTask after a crop finishes.
     */
    public static Bitmap croppedBitmap;
    public static List<FontEntry> fonts;
    public static Bitmap previewBitmap;

    /**
     * Picks a value from the maximum heap in MB. Up to 96 gives 800, up to 256 gives 1200, up to
     * 512 gives 2400, and anything larger gives 3200.
     */
    public static int getCacheSize() {
        // Zero means not computed. Assigning cacheSize another value beforehand skips the heap
        // check entirely.
        if (cacheSize == 0) {
            // A default set first, so it stays 1200 if the heap query throws.
            cacheSize = 1200;
            try {
                // Dividing by 0x100000 (1,048,576 bytes) turns bytes into MB. For example, a 384
                // MB heap falls in the up-to-512 band and gives 2400.
                long heapSizeMB = Runtime.getRuntime().maxMemory() / 0x100000L;
                if (heapSizeMB <= 96L) {
                    cacheSize = 800;
                } else if (heapSizeMB <= 192L) {
                    cacheSize = 1200;
                } else if (heapSizeMB <= 256L) {
                    cacheSize = 1200;
                } else if (heapSizeMB <= 512L) {
                    cacheSize = 2400;
                } else {
                    cacheSize = 3200;
                }
            } catch (Exception e) {
            }
        }
        return cacheSize;
    }

    /**
     * The first call builds the list, and later calls return that same instance. A caller that
     * changes it changes it for everyone.
     */
    public static List<FontEntry> getFonts() {
        if (fonts == null) {
            fonts = new ArrayList<>();
            // The four name-only entries always come first, before any file-backed font.
            fonts.add(new FontEntry("Default"));
            fonts.add(new FontEntry("Monospace"));
            fonts.add(new FontEntry("Sans Serif"));
            fonts.add(new FontEntry("Serif"));
            // Each call gets a display name, a file name and the list to add to. The calls and
            // entries run in alphabetical order of display name.
            StringUtils.addFont("Alex Brush", "AlexBrush.ttf", fonts);
            StringUtils.addFont("Badaboom", "BADABB__.TTF", fonts);
            StringUtils.addFont("Bebas Neue", "BebasNeue.otf", fonts);
            StringUtils.addFont("CarbonType", "carbon.ttf", fonts);
            // Built directly with a display name and four file names, instead of through addFont.
            fonts.add(new FontEntry("Caviar Dreams","CaviarDreams.ttf", "CaviarDreams_Bold.ttf", "CaviarDreams_Italic.ttf", "CaviarDreams_Bold_Italic.ttf"));
            StringUtils.addFont("Chunk Five", "Chunkfive.otf", fonts);
            StringUtils.addFont("Comic", "Laffayette_Comic_Pro.ttf", fonts);
            StringUtils.addFont("Dancing Script OT", "DancingScript-Regular.otf", fonts);
            StringUtils.addFont("Edo", "edo.ttf", fonts);
            StringUtils.addFont("Foo", "foo.ttf", fonts);
            StringUtils.addFont("Helsinki", "helsinki.ttf", fonts);
            StringUtils.addFont("Impact", "impact.ttf", fonts);
            StringUtils.addFont("Jokerman", "JOKERMAN.TTF", fonts);
            StringUtils.addFont("Komika Axis", "KOMIKAX_.ttf", fonts);
            StringUtils.addFont("Luckiest Guy", "LuckiestGuy.ttf", fonts);
            StringUtils.addFont("Magneto", "MAGNETOB.TTF", fonts);
            StringUtils.addFont("Minecrafter Alt", "Minecrafter.Alt.ttf", fonts);
            StringUtils.addFont("Minecrafter Reg", "Minecrafter.Reg.ttf", fonts);
            StringUtils.addFont("Pacifico", "Pacifico.ttf", fonts);
            StringUtils.addFont("Papyrus", "PAPYRUS.TTF", fonts);
            fonts.add(new FontEntry("Quicksand", "Quicksand.otf", "Quicksand_Bold.otf", "Quicksand_Italic.otf", "Quicksand_Bold_Italic.otf"));
            StringUtils.addFont("Redressed", "Redressed.ttf", fonts);
            fonts.add(new FontEntry("Roboto","Roboto-Regular.ttf", "Roboto-Bold.ttf", "Roboto-Italic.ttf", "Roboto-BoldItalic.ttf"));
            StringUtils.addFont("Sabo", "Sabo_Filled.otf", fonts);
            StringUtils.addFont("Showcard Gothic", "SHOWG.TTF", fonts);
            StringUtils.addFont("Spicy Rice", "SpicyRice-Regular.otf", fonts);
            StringUtils.addFont("Stencil", "STENCIL.TTF", fonts);
            StringUtils.addFont("Streetwear", "Streetwear.otf", fonts);
            StringUtils.addFont("Varela Round", "VarelaRound-Regular.otf", fonts);
            StringUtils.addFont("Veggieburger", "VeggiMed.otf", fonts);
        }
        return fonts;
    }
}
