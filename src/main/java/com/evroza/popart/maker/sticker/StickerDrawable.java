/*
 * Wraps a Drawable as a sticker whose box is the drawable's intrinsic size, so its scale on the
 * canvas comes only from the matrix.
 */
package com.evroza.popart.maker.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A Drawable at its intrinsic size; flipped draws it mirrored left to right.
 */
public class StickerDrawable extends Sticker {
    public final Drawable drawable;
    public final boolean flipped;

    public StickerDrawable(Drawable drawable, boolean flipped) {
        this.drawable = drawable;
        this.flipped = flipped;
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        // Bounds at the origin match the box that contains() and the selection frame use.
        drawable.setBounds(0, 0, width, height);
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (flipped) {
            // Mirrors about the box's vertical centre line, so the image stays inside the same
            // box.
            canvas.scale(-1, 1, width / 2f, 0);
        }
        drawable.draw(canvas);
    }
}
