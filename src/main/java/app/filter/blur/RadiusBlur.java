/*
 * Blurs by the Radius option. Small images blur directly at full size; larger ones are shrunk with
 * a ResizeFilter, blurred, and stretched back to the original size with bitmap filtering.
 */
package app.filter.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import common.util.BitmapUtils;
import app.filter.option.RangeOption;
import app.filter.resize.ResizeFilter;

public class RadiusBlur extends GaussianBlurBase {

    public ResizeFilter preBlur;
    public boolean disabled;

    public RadiusBlur()
    {
        super();
        
        disabled = false;
        params[0] = new RangeOption("Radius", "px", 10, 1, 200);
        preBlur = new ResizeFilter();
        preBlur.ranges[0].setSelected(6);
    }

    @Override
    public Bitmap filter(Bitmap bm)
    {
        int radius = params[0].value;
        int w = bm.getWidth();
        int h = bm.getHeight();
        boolean skipPreBlur = disabled;
        // The shrink path runs only when both sides are at least 64 and the radius is under half
        // of each; disabled forces the direct path.
        if (w < 64 || h < 64 || radius >= w / 2 || radius >= h / 2) {
            skipPreBlur = true;
        }


        if (!skipPreBlur) {
            // The kernel is sized by the radius itself, so radius 10 gives 9 taps, applied to the
            // shrunk bitmap.
            buildKernel(radius);
    
            Bitmap tmp = preBlur.filter(bm);
            Bitmap blur = super.filter(tmp);
            tmp.recycle();

            Bitmap res = BitmapUtils.create(w, h);
            Canvas canvas = new Canvas(res);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            Rect dist = new Rect(0, 0, w, h);
            Rect source = new Rect(0, 0, blur.getWidth(), blur.getHeight());
            canvas.drawBitmap(blur, source, dist, paint);
            blur.recycle();
    
            return res;
        } else {
            // 1 + 2 * radius is always odd, so radius 10 gives a 21-tap kernel reaching 10 pixels
            // on each side.
            buildKernel(1 + radius * 2);
            return super.filter(bm);
        }
    }
}
