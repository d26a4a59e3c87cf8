/*
 * Base class for canvas stickers. Subclasses set width and height and draw inside that box. The
 * shared matrix gives position, scale and rotation to drawing, hit-testing and the selection frame
 * alike.
 */
package com.evroza.popart.maker.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker on the StickerCanvas: its box is (0, 0, width, height), placed on the canvas by matrix.
 */
public abstract class Sticker {
    public final Matrix matrix = new Matrix();
    public int width;
    public int height;

    /** Draws the content in the sticker's own box. */
    public abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        // save and restore keep this sticker's matrix from leaking into the next one drawn.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** True when the canvas point, mapped through the inverted matrix, falls inside the box. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        // Example: matrix scale 2 then translate (100, 100), box 50 x 50. Canvas point (150, 120)
        // maps back to (25, 10), which is inside.
        matrix.invert(inverse);
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= width && point[1] <= height;
    }
}
