/*
 * Applies gamma correction to red, green and blue through a 256-entry lookup table, leaving alpha
 * unchanged and handing the pixels back through EffectBase.filter.
 */
package app.filter.gamma;

import app.filter.EffectBase;
import app.filter.option.RangeOption;

public class GammaLut
    extends EffectBase
{
    public GammaLut()
    {
        super();
        params[0] = new RangeOption("Gamma", 100, 10, 999);
    }

    @Override
    public int[] filterPixels(int pixels[], int w, int h)
    {
        try {
            int value = params[0].value;
            // Neutral value: returning null with pixels untouched makes filter copy them
            // unchanged.
            if (value == 100) {
                return null;
            }

            int lut[] = new int[256];
            // The exponent is 100 / value; value 200 gives 0.5, so 64 maps to 255 * sqrt(64 / 255)
            // + 0.5, about 128.
            double gamma = 1.0 / (((double)value) / 100.0);
            for (int i = 0; i < 256; ++i) {
                double grey = i;
                grey /= 255.0;
                grey = Math.pow(grey, gamma) * 255.0;
                grey = Math.min(255, (int)(grey + 0.5));
                lut[i] = (int)grey;
            }

            // Pixels are modified in place; null tells the caller to use them
            for (int i = 0; i < pixels.length; ++i) {
                int a = pixels[i] & 0xFF000000;
                int r = (pixels[i] >> 16) & 0xFF;
                int g = (pixels[i] >> 8) & 0xFF;
                int b = pixels[i] & 0xFF;
                r = (lut[r] << 16) & 0x00FF0000;
                g = (lut[g] << 8) & 0x0000FF00;
                b = lut[b] & 0x000000FF;
                pixels[i] = a | r | g | b;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
