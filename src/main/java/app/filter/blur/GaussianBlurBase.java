/*
 * Separable Gaussian-style blur: filter runs a horizontal pass, then a vertical pass over its
 * result, each taking a weighted average of every ARGB channel along one axis with the integer
 * kernel. buildKernel must run first to set kernel and kernelSize, which both passes read; without
 * it the passes throw and filter returns null. Taps that fall off the image edge are dropped, and
 * the average is divided by the weights actually used.
 */
package app.filter.blur;

import android.graphics.Bitmap;

import app.filter.EffectBase;

public abstract class GaussianBlurBase extends EffectBase {
    /**
     * Integer weights, symmetric about index kernelSize / 2, with an odd length of at least 3.
     */
    public int kernel[];
    public int kernelSize;
    /**
     * Total of the full kernel; the blur passes keep their own per-pixel sum instead, because edge
     * pixels use fewer taps.
     */
    public int weightSum;

    @Override
    public Bitmap filter(Bitmap bm)
    {
        // The intermediate bitmap is recycled once the vertical pass has read it; any exception,
        // including a missing kernel, yields null.
        try {
            Bitmap tmp = blurHorizontal(bm);
            if (tmp != null) {
                Bitmap res = blurVertical(tmp);
                tmp.recycle();
                return res;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap blurHorizontal(Bitmap bm)
    {
        int xMax = bm.getWidth();
        int yMax = bm.getHeight();
        int pixels[] = new int[xMax * yMax];
        int output[] = new int[xMax * yMax];
        bm.getPixels(pixels, 0, xMax, 0, 0, xMax, yMax);
        // The cap keeps kernelSize / 2 + i inside kernel, because the capped radius never exceeds
        // kernelSize / 2.
        int kernelRadius = kernelSize / 2;
        if (kernelRadius > xMax / 2) {
            kernelRadius = xMax / 2;
        }
        for (int y = 0; y < yMax; ++y) {
            for (int x = 0; x < xMax; ++x) {
                double avgA = 0.0;
                double avgR = 0.0;
                double avgG = 0.0;
                double avgB = 0.0;
                // Sums only the taps that landed inside the row, so the division below
                // renormalizes near edges. For example, at x = 0 with the 5-tap kernel 1, 403,
                // 2980, 403, 1, the sum is 2980 + 403 + 1 = 3384.
                int weightSum = 0;
                for (int i = -kernelRadius; i <= kernelRadius; ++i) {
                    int xx = x + i;
                    if (xx < 0 || xx >= xMax) {
                        continue;
                    }
                    int weight = kernel[kernelSize / 2 + i];
                    weightSum += weight;
                    // Same index as y * xMax + xx, the neighbour on this row.
                    int color = pixels[y * xMax + x + i];
                    int a = (color >> 24) & 0xFF;
                    int r = (color >> 16) & 0xFF;
                    int g = (color >> 8) & 0xFF;
                    int b = color & 0xFF;
                    avgA += a * weight;
                    avgR += r * weight;
                    avgG += g * weight;
                    avgB += b * weight;
                }
                // Kernels from buildKernel have every weight at least 1, and the centre tap is
                // always in range, so for them the sum is positive.
                if (weightSum != 0) {
                    double div = weightSum;
                    avgA /= div;
                    avgR /= div;
                    avgG /= div;
                    avgB /= div;
                }
                // Clamp each channel to 0..255 and truncate before repacking into ARGB.
                int a = (int)Math.max(0.0, Math.min(255.0, avgA));
                int r = (int)Math.max(0.0, Math.min(255.0, avgR));
                int g = (int)Math.max(0.0, Math.min(255.0, avgG));
                int b = (int)Math.max(0.0, Math.min(255.0, avgB));
                a = (a << 24) & 0xFF000000;
                r = (r << 16) & 0x00FF0000;
                g = (g << 8) & 0x0000FF00;
                b = b & 0x000000FF;
                output[y * xMax + x] = a | r | g | b;
            }
        }
        return Bitmap.createBitmap(output, xMax, yMax, Bitmap.Config.ARGB_8888);
    }

    /**
     * Same averaging as blurHorizontal, but the taps walk down a column, so the radius is capped
     * by half the height.
     */
    public Bitmap blurVertical(Bitmap bm)
    {
        int xMax = bm.getWidth();
        int yMax = bm.getHeight();
        int pixels[] = new int[xMax * yMax];
        int output[] = new int[xMax * yMax];
        bm.getPixels(pixels, 0, xMax, 0, 0, xMax, yMax);
        int kernelRadius = kernelSize / 2;
        if (kernelRadius > yMax / 2) {
            kernelRadius = yMax / 2;
        }
        for (int y = 0; y < yMax; ++y) {
            for (int x = 0; x < xMax; ++x) {
                double avgA = 0.0;
                double avgR = 0.0;
                double avgG = 0.0;
                double avgB = 0.0;
                int weightSum = 0;
                for (int i = -kernelRadius; i <= kernelRadius; ++i) {
                    int yy = y + i;
                    if (yy < 0 || yy >= yMax) {
                        continue;
                    }
                    int weight = kernel[kernelSize / 2 + i];
                    weightSum += weight;
                    // Row yy, same column x.
                    int color = pixels[yy * xMax + x];
                    int a = (color >> 24) & 0xFF;
                    int r = (color >> 16) & 0xFF;
                    int g = (color >> 8) & 0xFF;
                    int b = color & 0xFF;
                    avgA += a * weight;
                    avgR += r * weight;
                    avgG += g * weight;
                    avgB += b * weight;
                }
                if (weightSum != 0) {
                    double div = weightSum;
                    avgA /= div;
                    avgR /= div;
                    avgG /= div;
                    avgB /= div;
                }
                int a = (int)Math.max(0.0, Math.min(255.0, avgA));
                int r = (int)Math.max(0.0, Math.min(255.0, avgR));
                int g = (int)Math.max(0.0, Math.min(255.0, avgG));
                int b = (int)Math.max(0.0, Math.min(255.0, avgB));
                a = (a << 24) & 0xFF000000;
                r = (r << 16) & 0x00FF0000;
                g = (g << 8) & 0x0000FF00;
                b = b & 0x000000FF;
                output[y * xMax + x] = a | r | g | b;
            }
        }
        return Bitmap.createBitmap(output, xMax, yMax, Bitmap.Config.ARGB_8888);
    }

    /**
     * Builds an odd-length kernel whose weights fall off as exp(-100 i^2 / (2 size^2)) from the
     * centre, scaled so the outermost weights come out at about 1 and stay integer. An even size
     * drops to the next odd number, and anything below 3 becomes 3.
     */
    public void buildKernel(int size)
    {
        try {
            int k = size;
            if (k % 2 == 0) {
                k--;
            }
            k = Math.max(k, 3);
            kernel = new int[k];
            kernelSize = k;
    
            int m = kernel.length / 2;
            // For a size of at least 3, m is at most size / 2, so the exponent below is at most
            // 12.5 and the centre weight stays below about 268000.
            double r = 2 * size * size;
            // The centre weight exp(100 m^2 / r) makes the rim weight t * exp(-100 m^2 / r) equal
            // 1. For size 5: k = 5, m = 2, r = 50, t = exp(8), about 2981, so the kernel is 1,
            // 403, 2980, 403, 1 with weightSum 3788.
            double t = 100.0 * (m * m) / r;
            t = Math.exp(t);
            kernel[m] = (int)t;
            weightSum = (int)t;
            for (int i = 1; i <= m; ++i) {
                double x = 100.0 * (-i * i) / r;
                double val = Math.exp(x);
                val = t * val;
                // Floor at 1 so truncation never produces a zero weight at the rim.
                val = Math.max(1, (int)val);
                kernel[m - i] = (int)val;
                kernel[m + i] = (int)val;
                weightSum += (int)val * 2;
            }
        } catch (Exception e) {

        }
    }
}
