/*
 * Holds the text, paint, alignment and background settings, and turns them into a StaticLayout
 * whose size becomes the sticker box. drawContent fills the box with the background colour and
 * then draws the layout. The layout must therefore be built by updateLayout before the first draw,
 * and rebuilt after any change that alters measurement.
 */
package com.evroza.popart.maker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Text drawn with textPaint as a StaticLayout; call updateLayout() after changing text, alignment
 * or typeface.
 */
public class TextSticker extends Sticker {
    public String text = "";
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    public int backgroundColor;
    /** Shadow radius last set by the text panel. */
    public float shadow;
    public StaticLayout layout;
    public final Paint backgroundPaint = new Paint();

    public TextSticker(Context context) {
        // The default size is 32sp, converted to pixels with the display metrics.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
    }

    /** Re-measures the text: the box is as wide as its widest line. */
    public void updateLayout() {
        // Rounded up so the layout width is never below the measured width, which would wrap the
        // last character.
        int w = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, w).setAlignment(alignment).build();
        width = layout.getWidth();
        height = layout.getHeight();
    }

    @Override
    public void drawContent(Canvas canvas) {
        backgroundPaint.setColor(backgroundColor);
        // The background covers exactly the box, so it scales and rotates with the text.
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        layout.draw(canvas);
    }

    /** The paint's alpha as 0..1. */
    public Float getOpacity() {
        // Example: alpha 128 gives 128 / 255, about 0.502.
        return textPaint.getAlpha() / 255f;
    }

    public Float getShadow() {
        return shadow;
    }
}
