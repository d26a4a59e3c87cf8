/*
 * Circular HSV colour picker with a hue and saturation disc in the centre and a ring around it.
 * The ring's left half shows the current colour, and its right half is a value slider running from
 * black at the top to the current hue at full value at the bottom. A pointer outside the ring
 * marks the value. The colour lives only in the hsv array, which touch handling writes and onDraw
 * reads each frame. onSizeChanged derives every radius from the width and prebuilds the disc
 * bitmap, ring paths and gradient rotation, so it must run before the first draw.
 */
package com.evroza.popart.maker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    public RectF outerRect;
    public RectF innerRect;
    public Paint wheelPaint;

    public Paint sweepPaint;
    public Path leftHalfPath;
    public Path rightHalfPath;

    public Path trianglePath;
    public Paint trianglePaint;

    public Paint colorFillPaint;

    public Paint indicatorPaint;
    public RectF knobRect;
    public Paint knobPaint;

    public Bitmap wheelBitmap;

    /**
     * Turns the value sweep by 270 degrees about the view centre so its gradient starts at the
     * top.
     */
    public Matrix rotationMatrix;
    public int wheelRadius;
    public int ringPadding;
    public int ringWidth;

    public int innerRadius;
    public int outerPadding;

    public int triangleRadius;
    public int knobRadius;

    /**
     * Hue in degrees, saturation and value in 0..1; starts as white.
     */
    public float[] hsv = {0.0F, 0.0F, 1.0F};

    public ColorPicker(
        Context context,
        AttributeSet attrs) {

        super(context, attrs);

        knobPaint = new Paint();
        knobPaint.setStyle(Paint.Style.STROKE);
        knobPaint.setStrokeWidth(2.0F);
        knobPaint.setARGB(128, 0, 0, 0);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(2.0F);

        trianglePaint = new Paint();

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        sweepPaint = new Paint();
        sweepPaint.setAntiAlias(true);
        sweepPaint.setDither(true);

        colorFillPaint = new Paint();
        colorFillPaint.setAntiAlias(true);

        leftHalfPath = new Path();
        rightHalfPath = new Path();
        trianglePath = new Path();

        outerRect = new RectF();
        innerRect = new RectF();
        knobRect = new RectF();
    }

    public int getColor() {

        return Color.HSVToColor(hsv);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        canvas.drawBitmap(
            wheelBitmap,
            centerX - wheelRadius,
            centerY - wheelRadius,
            null);

        colorFillPaint.setColor(Color.HSVToColor(hsv));
        canvas.drawPath(leftHalfPath, colorFillPaint);

        // The sweep runs evenly from black through the current hue and saturation at full value to
        // white. After the rotation, black sits at the top and the full-value colour at the
        // bottom, and only the right half of the sweep is drawn.
        sweepPaint.setShader(new SweepGradient(centerX, centerY,
            new int[]{
                0xFF000000,
                Color.HSVToColor(new float[]{hsv[0], hsv[1], 1F}),
                0xFFFFFFFF},
            null));
        sweepPaint.getShader().setLocalMatrix(rotationMatrix);
        canvas.drawPath(rightHalfPath, sweepPaint);

        // The knob inverts the touch mapping: the minus signs flip the hue angle so hue 180 points
        // right, and saturation scales the distance; hue 90 with saturation 0.5 on a 116 px disc
        // puts the knob 58 px above the centre.
        double angle = (float) Math.toRadians(hsv[0]);

        int x = (int) (wheelRadius * (-Math.cos(angle) * hsv[1]));
        int y = (int) (wheelRadius * (-Math.sin(angle) * hsv[1]));

        // A stroked circle 7.5 percent of the disc radius across, about 8.7 px for a 116 px disc.
        float knobWidth = wheelRadius * 0.075F;

        knobRect.set(
            (int) (x + centerX - knobWidth / 2),
            (int) (y + centerY - knobWidth / 2),
            (int) (x + centerX - knobWidth / 2) + knobWidth,
            (int) (y + centerY - knobWidth / 2) + knobWidth);

        canvas.drawOval(knobRect, knobPaint);

        // Grey at 1 minus value, so the line is white over the dark part of the slider and black
        // over the bright part.
        indicatorPaint.setColor(Color.HSVToColor(new float[]{
            0.0F, 0.0F, 1.0F - hsv[2]
        }));

        // Same angle mapping as touch: value 0 points up, 0.5 right and 1 down; the line crosses
        // the ring from innerRadius to triangleRadius.
        double angle2 = (hsv[2] - 0.5F) * Math.PI;
        float r1 = (float) Math.cos(angle2);
        float r2 = (float) Math.sin(angle2);

        canvas.drawLine(
            r1 * innerRadius + centerX,
            r2 * innerRadius + centerY,
            r1 * triangleRadius + centerX,
            r2 * triangleRadius + centerY,
            indicatorPaint);

        // Skipped until onSizeChanged has given knobRadius a positive size.
        if (knobRadius > 0) {

            centerX = getWidth() / 2;
            centerY = getHeight() / 2;

            double angM = hsv[2] - 0.5F;
            angM *= Math.PI;

            // the pointer's two outer corners lie pi/96 to either side of the value angle
            double corner1Angle = angM + 0.032724923474893676D;
            double corner2Angle = angM - 0.032724923474893676D;

            double pc = Math.cos(angM) * triangleRadius;
            double ps = Math.sin(angM) * triangleRadius;

            double p1c = Math.cos(corner1Angle) * (triangleRadius + knobRadius);
            double p1s = Math.sin(corner1Angle) * (triangleRadius + knobRadius);

            double p2c = Math.cos(corner2Angle) * (triangleRadius + knobRadius);
            double p2s = Math.sin(corner2Angle) * (triangleRadius + knobRadius);

            trianglePath.reset();

            trianglePath.moveTo((float) pc + centerX, (float) ps + centerY);
            trianglePath.lineTo((float) p1c + centerX, (float) p1s + centerY);
            trianglePath.lineTo((float) p2c + centerX, (float) p2s + centerY);
            trianglePath.lineTo((float) pc + centerX, (float) ps + centerY);

            trianglePaint.setColor(Color.HSVToColor(hsv));
            trianglePaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(trianglePath, trianglePaint);

            trianglePaint.setStyle(Paint.Style.STROKE);
            trianglePaint.setStrokeJoin(Paint.Join.ROUND);
            trianglePaint.setColor(Color.BLACK);
            canvas.drawPath(trianglePath, trianglePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes the smaller offered size for both sides, ignoring the measure modes, so the view
        // is always square.
        int square = Math.min(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec));

        setMeasuredDimension(square, square);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        if ((state instanceof Bundle)) {

            Bundle bundle = (Bundle) state;
            // Replaces the hsv array with the saved one; the Bundle keys must match
            // onSaveInstanceState.
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        }
        else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());

        return bundle;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        // For w 400: ringPadding 20, outerPadding 8, knobRadius 16 and ringWidth 40, so
        // triangleRadius 176, innerRadius 136 and wheelRadius 116, giving a 232 px bitmap; only
        // the width is used, which relies on the square measure.
        int centerX = w / 2;
        int centerY = h / 2;

        ringPadding = 5 * w / 100;
        outerPadding = 2 * w / 100;
        knobRadius = 4 * w / 100;
        ringWidth = 10 * w / 100;

        triangleRadius = centerX - outerPadding - knobRadius;
        innerRadius = triangleRadius - ringWidth;
        wheelRadius = innerRadius - ringPadding;

        outerRect.set(
            centerX - triangleRadius,
            centerY - triangleRadius,
            centerX + triangleRadius,
            centerY + triangleRadius);

        innerRect.set(
            centerX - innerRadius,
            centerY - innerRadius,
            centerX + innerRadius,
            centerY + innerRadius);

        Bitmap bitmap = Bitmap.createBitmap(
            wheelRadius * 2,
            wheelRadius * 2,
            Bitmap.Config.ARGB_8888);

        int[] colorArray = new int[13];
        float[] hsvColor = {0, 1.0F, 1.0F};

        // Twelve hues 30 degrees apart starting at 180, so hue 180 lies at angle 0 on the right,
        // as touch expects by adding 180 to atan2; the thirteenth stop repeats the first so the
        // circle closes without a seam.
        for (int i=0; i<12; i++) {

            hsvColor[0] = (i * 30 + 180) % 360;
            colorArray[i] = Color.HSVToColor(hsvColor);
        }
        colorArray[12] = colorArray[0];

        SweepGradient sweepGradient = new SweepGradient(
            bitmap.getWidth()/2,
            bitmap.getHeight()/2,
            colorArray,
            null);

        // White at the centre fading to transparent at the rim and drawn over the hue sweep, so
        // saturation grows from 0 at the centre to 1 at the edge.
        RadialGradient radialGradient = new RadialGradient(
            bitmap.getWidth()/2,
            bitmap.getHeight()/2,
            wheelRadius,
            0xFFFFFFFF,
            0x00FFFFFF,
            Shader.TileMode.CLAMP);

        ComposeShader composeShader = new ComposeShader(
            sweepGradient,
            radialGradient,
            PorterDuff.Mode.SRC_OVER);

        wheelPaint.setShader(composeShader);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, wheelRadius, wheelPaint);

        wheelBitmap = bitmap;

        rotationMatrix = new Matrix();
        rotationMatrix.preRotate(270f, centerX, centerY);

        // Each half follows the outer arc one way and the inner arc back, and filling closes the
        // open end: the left half runs through the left side and the right half through the right.
        leftHalfPath.reset();
        rightHalfPath.reset();
        leftHalfPath.arcTo(outerRect, 270.0f, -180.0f);
        leftHalfPath.arcTo(innerRect, 90.0f, 180.0f);
        rightHalfPath.arcTo(outerRect, 270.0f, 180.0f);
        rightHalfPath.arcTo(innerRect, 90.0f, -180.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Down and move events are consumed even when they land outside both active regions.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                int x = (int) event.getX();
                int y = (int) event.getY();

                int cx = x - getWidth() / 2;
                int cy = y - getHeight() / 2;
                double d = Math.sqrt(cx * cx + cy * cy);

                // Inside the disc, the angle sets hue, shifted by 180 into 0..360, and the
                // distance sets saturation; a touch 58 px right of centre on a 116 px disc gives
                // hue 180 and saturation 0.5.
                if (d <= wheelRadius) {

                    hsv[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180.0D);
                    hsv[1] = Math.max(0.0F, Math.min(1.0F, (float) (d / wheelRadius)));

                    invalidate();
                }
                else if (x >= getWidth() / 2
                    && d >= innerRadius) {

                    // Value reacts only on the right half and beyond innerRadius, with no outer
                    // limit; atan2 runs from minus pi/2 at the top to pi/2 at the bottom, which
                    // maps to 0..1, and touches between the disc and the ring are ignored.
                    hsv[2] = (float) Math.max(0.0D, Math.min(1.0D, 0.5D + Math.atan2(cy, cx) / Math.PI));

                    invalidate();
                }

                return true;

            default:

                return super.onTouchEvent(event);
        }
    }

    public void setColor(
        int color) {

        // Writes into the existing hsv array in place and does not invalidate, so the new colour
        // appears only at the next redraw.
        Color.colorToHSV(color, hsv);
    }
}
