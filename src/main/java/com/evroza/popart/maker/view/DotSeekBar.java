/*
 * Seek bar that draws a row of dots over its normal rendering, every 12 px along the content
 * width. Dots up to the current progress are filled in the active paint and the rest in white.
 */
package com.evroza.popart.maker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class DotSeekBar
    extends AppCompatSeekBar {

    public Paint activePaint;
    public Paint inactivePaint;

    public RectF dotRect;


    public DotSeekBar(
        Context context,
        AttributeSet attrs) {

        super(context, attrs);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(Color.parseColor("#f22200"));
        activePaint.setStyle(Paint.Style.FILL);

        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setColor(Color.WHITE);
        inactivePaint.setStyle(Paint.Style.FILL);

        dotRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        int seekBarWidth = getWidth() - (paddingEnd + paddingStart);

        // Vertical centre of the area inside the top and bottom padding.
        float midY = (getHeight() + getPaddingTop() - getPaddingBottom()) * 0.5F;

        // dots are placed every 12 pixels
        int dotSpacing = 12;

        float dotCount = (float) seekBarWidth / dotSpacing;
        int max = getMax();

        // Example: a width of 240 after padding gives dotCount 20, so 20 dots are drawn. With max
        // 100, progressLevel is 5, so progress 50 lights dots 0..9.
        float progressLevel = max / dotCount;

        // The float bound rounds a partial count up: a content width of 250 gives 20.83, so 21
        // dots at offsets 0 to 240 px.
        for (int i = 0; i < dotCount; i++) {

            int radius = 3;
            // Each dot is 6 px across and centred on its slot, so the first one straddles the left
            // padding edge.
            dotRect.set(
                i * dotSpacing + paddingStart - radius,
                midY - radius,
                i * dotSpacing + paddingStart + radius,
                midY + radius);

            // Progress 0 lights no dots, and progress equal to max lights every dot.
            if (i < getProgress() / progressLevel) {

                canvas.drawOval(dotRect, activePaint);
            }
            else {

                canvas.drawOval(dotRect, inactivePaint);
            }
        }
    }
}
