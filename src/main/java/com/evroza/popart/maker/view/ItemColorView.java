/*
 * Round colour swatch that fills a circle with its paint colour, white until setColor changes it
 * and redraws; getColor reads the same paint back.
 */
package com.evroza.popart.maker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ItemColorView
    extends View {

    public Paint paint;


    public ItemColorView(
        Context context,
        AttributeSet attrs) {

        super(context, attrs);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    public int getColor() {

        return paint.getColor();
    }

    @Override
    public void onDraw(
        Canvas canvas) {

        super.onDraw(canvas);

        // The radius is half the width, so the circle overruns the top and bottom when the view is
        // wider than it is tall.
        canvas.drawCircle(
            getWidth() / 2,
            getHeight() / 2,
            getWidth() / 2,
            paint);
    }

    public void setColor(
        int color) {

        paint.setColor(color);

        invalidate();
    }
}
