// Stand-in for Google Mobile Ads' AdSize (the ad service is not served here).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked (dp); the height is a fixed stand-in value. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Context is ignored here; the SDK sizes the height from the device.
        return new AdSize(width, width >= 728 ? 90 : 50);
    }
}
