/*
 * Static helpers that make ARGB_8888 bitmaps: a mutable copy of an existing bitmap, or a new blank
 * bitmap of the given size.
 */
package common.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers shared by the filters.
 */
public class BitmapUtils {

    /**
     * A mutable ARGB_8888 copy, so the source can be recycled independently.
     */
    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap create(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
