/*
 * Keeps a bitmap, a 90-degree rotation and two flips, and builds from them imageMatrix, which maps
 * bitmap pixels into the view, and imageRect, the image's bounds on screen. The crop window
 * cropRect is held in view coordinates and is reset to imageRect whenever the image is laid out
 * anew. Touches change only cropRect. getCroppedImageAsync maps cropRect back through the inverted
 * imageMatrix to bitmap pixels, cuts them out on a background task with the same rotation and
 * flips, and reports the result to the CropListener.
 */
package com.evroza.popart.maker.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view, rotated in 90-degree steps and flipped, with a crop window
 * over it. Dragging inside the window moves it, dragging near an edge or corner resizes it; it
 * stays inside the image and never gets smaller than a minimum size.
 */
public class CropImageView extends View {

    public interface CropListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        /** The image inside the crop window, rotated and flipped as shown. */
        public Bitmap bitmap;
    }

    /**
     * Read by orientation() when the layout is rebuilt and when cropping; after changing them,
     * call updateImageMatrix so the screen and the crop agree.
     */
    public boolean flipHorizontally;
    public boolean flipVertically;

    private Bitmap bitmap;
    /**
     * Always 0, 90, 180 or 270 when it is changed through rotateImage with multiples of 90.
     */
    private int rotation;
    private final Matrix imageMatrix = new Matrix();
    /**
     * Image bounds in view coordinates; the crop window is clamped inside it.
     */
    private final RectF imageRect = new RectF();
    /** Crop window in view coordinates. */
    public final RectF cropRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of the band around each edge where a touch grabs that edge: 24 dp.
     */
    private final float touchRadius;
    /**
     * Smallest side of the window, 48 dp, unless the image itself is smaller.
     */
    private final float minCropSize;
    private CropListener listener;
    private boolean showProgressBar = true;
    /**
     * True from the start of a crop until its result is delivered; onDraw dims the window
     * meanwhile.
     */
    private boolean cropping;
    private boolean moving, dragLeft, dragTop, dragRight, dragBottom;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minCropSize = 48 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFFFFFFFF);
    }

    /** Shows a new image unrotated and unflipped, with the crop window over all of it. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
        flipHorizontally = false;
        flipVertically = false;
        cropRect.setEmpty();
        // Before layout the size is zero and updateImageMatrix returns early. onSizeChanged lays
        // the image out later, and the empty cropRect then becomes the whole image.
        updateImageMatrix(getWidth(), getHeight(), true, false);
    }

    /** Rotates by a multiple of 90 degrees (negative is counter-clockwise) and resets the crop window. */
    public void rotateImage(int degrees) {
        // Example: rotation 0 and degrees -90 give -90 % 360 = -90, then -90 + 360 = 270, then 270
        // % 360 = 270.
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        cropRect.setEmpty();
        updateImageMatrix(getWidth(), getHeight(), true, false);
    }

    public void setOnCropImageCompleteListener(CropListener listener) {
        this.listener = listener;
    }

    /** Whether the view dims itself while a crop runs. */
    public void setShowProgressBar(boolean show) {
        showProgressBar = show;
        invalidate();
    }

    /**
     * Lays the image out fitted in width x height with the current rotation and flips, centred
     * (or at the top left). There is no animation: animate is accepted for the callers' sake.
     */
    public void updateImageMatrix(int width, int height, boolean center, boolean animate) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        imageMatrix.reset();
        // Centres the bitmap on the origin so that rotation and flips turn it in place.
        imageMatrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        imageMatrix.postConcat(orientation());
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Bounds after turning: a 400 x 200 bitmap rotated 90 degrees becomes 200 x 400.
        imageMatrix.mapRect(bounds);
        // Fit scale: in a 1000 x 1000 view, that 200 x 400 shape scales by min(5, 2.5) = 2.5, to
        // 500 x 1000.
        float scale = Math.min(width / bounds.width(), height / bounds.height());
        imageMatrix.postScale(scale, scale);
        // Moves the origin-centred image to the view centre, or to where its top-left corner meets
        // the view's.
        imageMatrix.postTranslate(center ? width / 2f : bounds.width() * scale / 2f,
                center ? height / 2f : bounds.height() * scale / 2f);
        RectF old = new RectF(imageRect);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(imageRect);
        // The window is kept only if the image lands in the same place; any change of size,
        // rotation or flip resets it to the whole image.
        if (cropRect.isEmpty() || !old.equals(imageRect)) {
            cropRect.set(imageRect);
        }
        invalidate();
    }

    /** Rotation, then flips, about the origin: how the bitmap is turned on screen. */
    private Matrix orientation() {
        Matrix m = new Matrix();
        m.postRotate(rotation);
        // The flips come after the rotation, so they mirror along the screen axes.
        m.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        return m;
    }

    /** Crops off the UI thread; the listener gets the result on the UI thread. */
    public void getCroppedImageAsync() {
        if (bitmap == null) {
            return;
        }
        // Captured now, so changes made on the UI thread during the crop do not alter this one.
        final Bitmap source = bitmap;
        final Matrix turn = orientation();
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF area = new RectF(cropRect);
        // mapRect yields the bounding box, so the rectangle stays ordered even when flips reverse
        // the axes.
        inverse.mapRect(area);
        final int x = Math.max(0, Math.round(area.left));
        final int y = Math.max(0, Math.round(area.top));
        // Clamped to the bitmap and to at least 1 pixel, since createBitmap throws for an empty or
        // out-of-range area. Example: an area from 10.4 to 300.6 on a 250-wide bitmap gives x = 10
        // and w = 240.
        final int w = Math.max(1, Math.min(source.getWidth(), Math.round(area.right)) - x);
        final int h = Math.max(1, Math.min(source.getHeight(), Math.round(area.bottom)) - y);
        cropping = true;
        invalidate();
        new AsyncTask<Void, Void, CropResult>() {
            @Override
            protected CropResult doInBackground(Void... voids) {
                CropResult result = new CropResult();
                // The turn matrix has no scale, so the result keeps the bitmap's own resolution,
                // rotated and flipped as shown on screen; filter smooths the transform.
                result.bitmap = Bitmap.createBitmap(source, x, y, w, h, turn, true);
                return result;
            }

            @Override
            protected void onPostExecute(CropResult result) {
                cropping = false;
                invalidate();
                if (listener != null) {
                    listener.onCropImageComplete(CropImageView.this, result);
                }
            }
        }.execute();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix(w, h, true, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        RectF r = cropRect;
        // Four shades above, below, left and right of the window, limited to the image.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, r.top, shadePaint);
        canvas.drawRect(imageRect.left, r.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, imageRect.right, r.bottom, shadePaint);
        canvas.drawRect(r, borderPaint);
        // The dim shows only if setShowProgressBar left it on.
        if (cropping && showProgressBar) {
            canvas.drawRect(r, shadePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No touch handling until an image is laid out.
        if (bitmap == null || cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        RectF r = cropRect;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // True when the touch lies within the touch band along an edge's span.
                boolean alongX = x > r.left - touchRadius && x < r.right + touchRadius;
                boolean alongY = y > r.top - touchRadius && y < r.bottom + touchRadius;
                // Left and top can both hold, which grabs a corner. When the window is narrower
                // than the band, left and top take priority over right and bottom.
                dragLeft = alongY && Math.abs(x - r.left) < touchRadius;
                dragRight = alongY && !dragLeft && Math.abs(x - r.right) < touchRadius;
                dragTop = alongX && Math.abs(y - r.top) < touchRadius;
                dragBottom = alongX && !dragTop && Math.abs(y - r.bottom) < touchRadius;
                // Only a touch inside the window and clear of every edge moves it.
                moving = !(dragLeft || dragRight || dragTop || dragBottom) && r.contains(x, y);
                lastX = x;
                lastY = y;
                if (getParent() != null) {
                    // Keeps a scrolling parent from intercepting the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a touch elsewhere means the view gets no further events of
                // that gesture.
                return moving || dragLeft || dragRight || dragTop || dragBottom;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                lastX = x;
                lastY = y;
                if (moving) {
                    // The move is clamped so no side passes the image: with the window 10 px right
                    // of the image's left edge, dx = -30 becomes -10.
                    r.offset(clamp(dx, imageRect.left - r.left, imageRect.right - r.right),
                            clamp(dy, imageRect.top - r.top, imageRect.bottom - r.bottom));
                } else {
                    // Capped by the image size so the clamp limits never cross on a small image.
                    float minW = Math.min(minCropSize, imageRect.width());
                    float minH = Math.min(minCropSize, imageRect.height());
                    // Each edge stays within the image and at least minW or minH from the opposite
                    // edge.
                    if (dragLeft) r.left = clamp(r.left + dx, imageRect.left, r.right - minW);
                    if (dragRight) r.right = clamp(r.right + dx, r.left + minW, imageRect.right);
                    if (dragTop) r.top = clamp(r.top + dy, imageRect.top, r.bottom - minH);
                    if (dragBottom) r.bottom = clamp(r.bottom + dy, r.top + minH, imageRect.bottom);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the grab so the next gesture starts again from ACTION_DOWN's tests.
                moving = dragLeft = dragTop = dragRight = dragBottom = false;
                return true;
        }
        return false;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }
}
