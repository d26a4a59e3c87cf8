/*
 * Base for bitmap effects. filter reads a bitmap's ARGB pixels, passes them to filterPixels, and
 * builds the result from what that hook returns. The option arrays hold the settings that
 * subclasses register, and randomize refills them using the shared Random. Subclasses either
 * override filterPixels and let filter handle the bitmap work, or override filter outright.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import common.util.BitmapUtils;
import app.filter.option.BooleanOption;
import app.filter.option.ChoiceOption;
import app.filter.option.ColorOption;
import app.filter.option.RangeOption;
import app.filter.option.StringOption;
import app.palette.RandomBits;

import java.util.Random;

public abstract class EffectBase {
    /**
     * These slot tables have fixed lengths; subclasses fill the indices they use, and randomize
     * skips null slots in params, flags, seeds and ranges.
     */
    public RangeOption params[] = new RangeOption[20];
    public BooleanOption flags[] = new BooleanOption[20];
    public ColorOption seeds[] = new ColorOption[10];
    public ChoiceOption ranges[] = new ChoiceOption[2];
    public StringOption scales[] = new StringOption[1];
    /**
     * randomize assigns to every element when not locked, so any array set here must have no null
     * entries.
     */
    public ColorOption extras[] = null;
    /**
     * When true, randomize leaves the extras colors untouched.
     */
    public boolean locked = false;

    public Random random = new Random();

    public EffectBase() {
    }

    /**
     * Returns null for a null bitmap or if any step throws; otherwise the result is a new
     * ARGB_8888 bitmap built from what filterPixels returns.
     */
    public Bitmap filter(Bitmap bm)
    {
        if (bm == null) {
            return null;
        }

        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            int pixels[] = new int[width * height];
            bm.getPixels(pixels, 0, width, 0, 0, width, height);
            // The hook may return a full w*h array of new pixels, a one-element opacity
            // percentage, or null, which means the pixels array itself (edited in place or
            // untouched) is the result.
            int out[] = filterPixels(pixels, width, height);

            // A single-element result is an opacity percentage for blending the modified pixels over the source
            boolean single = false;
            Bitmap res;
            if (out != null) {
                // Because of the length check, a 1x1 image with a one-element result is treated as
                // ordinary pixels rather than a percentage.
                if (out.length == 1 && pixels.length > 1) {
                    single = true;
                }
            }

            if (single) {
                res = BitmapUtils.copy(bm);
                Bitmap sub = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                // Percentage to alpha; for example, out[0] = 40 gives 255 * 40 / 100 = 102.
                paint.setAlpha((255 * out[0]) / 100);
                Canvas canvas = new Canvas(res);
                canvas.drawBitmap(sub, 0.0f, 0.0f, paint);
                sub.recycle();
                return res;
            }

            res = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (out != null) {
                res.setPixels(out, 0, width, 0, 0, width, height);
            } else {
                try {
                    res.setPixels(pixels, 0, width, 0, 0, width, height);
                } catch (Exception e) { }
            }
            return res;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The default hook changes nothing, so filter returns a new bitmap holding the source pixels
     * unchanged.
     */
    public int[] filterPixels(int pixels[], int w, int h)
    {
        return null;
    }

    /**
     * Only params whose enabled is false are rerolled. Flags, seeds and ranges are always
     * rerolled, and extras only when locked is false.
     */
    public void randomize(boolean randomIndex)
    {
        int i;

        for (i = 0; i < params.length; ++i) {
            if (params[i] == null) {
                continue;
            }
            if (!params[i].enabled && params[i] != null) {
                int minValue = params[i].min;
                int maxValue = params[i].max;
                // Uniform over min..max inclusive; for example, min 10 and max 400 give
                // nextInt(391) plus 10, so 10 to 400. A max below min makes nextInt throw.
                int newValue = minValue + random.nextInt(maxValue - minValue + 1);
                params[i].setValue(newValue);
            }
        }
        for (i = 0; i < flags.length; ++i) {
            if (flags[i] != null) {
                boolean val = random.nextBoolean();
                flags[i].value = val;
            }
        }
        for (i = 0; i < seeds.length; ++i) {
            if (seeds[i] != null) {
                int color = RandomBits.randomColor(random);
                seeds[i].color = color;
            }
        }
        for (i = 0; i < ranges.length; ++i) {
            if (ranges[i] != null) {
                randomizeRange(i);
            }
        }
        if (extras != null && !locked) {
            for (i = 0; i < extras.length; ++i) {
                int color = RandomBits.randomColor(random);
                extras[i].color = color;
            }
        }
    }

    /**
     * Picks a uniform selection between the range's min and max inclusive. It does nothing for an
     * empty slot, and an index outside 0..1 throws.
     */
    public void randomizeRange(int index)
    {
        if (ranges[index] != null) {
            int minValue = ranges[index].min;
            int maxValue = ranges[index].max;
            int newValue = minValue + random.nextInt(maxValue - minValue + 1);
            ranges[index].setSelected(newValue);
        }
    }
}
