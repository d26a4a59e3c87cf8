/*
 * Exposes gamma as 10 to 400 and forwards it to a GammaLut, returning a copy when the value is the
 * neutral 100.
 */
package app.filter.gamma;

import android.graphics.Bitmap;

import common.util.BitmapUtils;
import app.filter.EffectBase;
import app.filter.option.RangeOption;

public class GammaEffect extends EffectBase {

    public GammaLut innerLut;

    public GammaEffect()
    {
        super();
        innerLut = new GammaLut();
        params[0] = new RangeOption("Gamma", 100, 10, 400);
    }

    @Override
    public Bitmap filter(Bitmap bm)
    {
        try {
            int value = params[0].value;
            // Values above 100 are stretched onto the wider range of the lookup table
            if (value > 100) {
                value -= 100;
                // Maps 101..400 onto 100..999; for example, 400 gives 300 * 899 / 300 + 100 = 999,
                // and 200 gives 299 + 100 = 399.
                value = ((value) * 899 / 300) + 100;
            }
            if (value == 100) {
                return BitmapUtils.copy(bm);
            } else {
                innerLut.params[0].setValue(value);
                return innerLut.filter(bm);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
