/*
 * Keeps an ordered list of stickers, drawn first to last, and one selected sticker that touch
 * gestures transform by post-multiplying its matrix. Selection changes go through select(), which
 * notifies the CanvasListener. lastX and lastY anchor one-finger drags between events, and
 * lastDistance and lastAngle anchor two-finger gestures. tapped carries a possible tap from
 * ACTION_DOWN to ACTION_UP, where a text sticker opens EditActivity's editor, so the view's
 * context must be an EditActivity.
 */
package com.evroza.popart.maker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evroza.popart.maker.activity.EditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent view over the preview that draws its stickers in order. A touch selects the top
 * sticker under the finger, a drag moves it, two fingers scale and rotate it about their midpoint.
 * The selection frame is drawn here only, so clearSelection() before a capture hides it.
 */
public class StickerCanvas extends View {
    public interface CanvasListener {
        void onSelectionChanged(Sticker sticker);
    }

    /**
     * Optional; when it is null, selection changes only trigger a redraw.
     */
    public CanvasListener listener;
    /**
     * Drawing order: the last sticker is on top and wins hit tests.
     */
    public final List<Sticker> stickers = new ArrayList<>();
    public Sticker current;
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Values from the previous touch event; each move applies only the change since then.
     */
    public float lastX, lastY, lastDistance, lastAngle;
    /** The selected sticker a touch went down on; a tap (no drag) on a text sticker edits it. */
    public Sticker tapped;

    public StickerCanvas(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public Sticker getCurrentST() {
        return current;
    }

    /** Adds the sticker centred (scaled down to fit if larger than the canvas) and selects it;
     * arrangement 1, the only one used, is centred. */
    public void addSticker(Sticker sticker, int arrangement) {
        // Example: a 1000 x 800 canvas and a 2000 x 500 sticker give scale min(1, min(0.5, 1.6)) =
        // 0.5, so the sticker becomes 1000 x 250, offset by (0, 275). Stickers smaller than the
        // canvas keep scale 1.
        float scale = Math.min(1f, Math.min(getWidth() / (float) sticker.width, getHeight() / (float) sticker.height));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.width * scale) / 2f, (getHeight() - sticker.height * scale) / 2f);
        stickers.add(sticker);
        // The new sticker becomes current, and the listener hears of it.
        select(sticker);
    }

    public void clearSelection() {
        current = null;
        invalidate();
    }

    public void select(Sticker sticker) {
        current = sticker;
        if (listener != null) {
            listener.onSelectionChanged(sticker);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null) {
            // Maps the box corners through the matrix so the frame follows rotation and scale,
            // then draws the four sides as point pairs.
            float[] p = {0, 0, current.width, 0, current.width, current.height, 0, current.height};
            current.matrix.mapPoints(p);
            canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[4], p[5], p[4], p[5], p[6], p[7], p[6], p[7], p[0], p[1]}, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker hit = null;
                // Searched top-down, so where stickers overlap the one drawn last is hit.
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).contains(x, y)) hit = stickers.get(i);
                }
                // A tap counts only on a sticker that is already selected: the first touch selects
                // it, and a second one opens the editor.
                tapped = hit != null && hit == current ? hit : null;
                // A touch on empty space selects null, which clears the selection.
                select(hit);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns the gesture into a pinch, which is never a tap.
                tapped = null;
                // Baselines for the pinch, compared against each later move.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on dragging with the finger that stays down.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // With nothing selected, moves do nothing.
                if (current == null) break;
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event), angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    // Example: fingers 100 px apart moving to 150 px scale the sticker by 1.5, and
                    // an angle going from 10 to 25 degrees rotates it by 15, both about the
                    // midpoint.
                    current.matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    current.matrix.postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // Until the finger leaves the touch slop the sticker stays put. Beyond it,
                    // lastX and lastY are still the down point, so the first move applies the
                    // whole offset since down.
                    if (Math.hypot(x - lastX, y - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) tapped = null;
                    if (tapped != null) break;
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Reached with a sticker only if no drag or second finger cleared tapped since the
                // finger went down.
                if (tapped instanceof TextSticker) {
                    ((EditActivity) getContext()).new EditControls().editText((TextSticker) tapped);
                }
                tapped = null;
                break;
        }
        return true;
    }

    /**
     * Uses pointers 0 and 1; it is called only while two or more pointers are down.
     */
    public static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    public static float angle(MotionEvent event) {
        // Angle of the line from pointer 0 to pointer 1, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
