/*
 * Wraps the frame that holds a native ad. The layout to inflate is fixed at construction from the
 * remote config value native_temp: 1 chooses one layout and any other value chooses the other.
 * getHolder inflates that layout into the frame once and caches the binder as the frame's tag.
 * shouldUseLarge reports, from the frame's size, whether the ad is bound in its large form.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.evroza.popart.maker.R;

public class NativeAdContainer {
    public FrameLayout frame;
    public boolean tall;

    public NativeAdContainer(FrameLayout frame) {
        this.frame = frame;
        int layoutRes;
        if (FirebaseRemoteConfig.getInstance().getLong("native_temp") == 1) {
            layoutRes = R.layout.ad_native_unified;
        } else {
            layoutRes = R.layout.ad_unified;
        }
        this.layoutRes = layoutRes;
    }

    public int layoutRes;

    public NativeAdBinder getHolder() {
        // A null tag fails the instanceof test and leads to inflation; any other tag must be an
        // AdTag, or the cast throws.
        AdTag tag = (AdTag) frame.getTag();
        if (tag instanceof NativeAdBinder)
            return (NativeAdBinder) tag;

        // Clears whatever the frame already holds, such as a fallback image, before the ad view
        // goes in.
        frame.removeAllViews();
        Context context = frame.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(layoutRes, frame, false);
        frame.addView(adView);

        NativeAdBinder holder = new NativeAdBinder(adView);
        frame.setTag(holder);
        return holder;
    }

    public boolean shouldUseLarge() {
        float density = frame.getContext().getResources().getDisplayMetrics().density;
        // Example at density 3: a 1080 by 660px frame is 360 by 220dp, which is in range, so tall
        // becomes true. At 1080 by 240px the height is 80dp, out of range, so the earlier value
        // stays. A frame not yet laid out measures 0 and also keeps the earlier value.
        int widthDP = (int) (frame.getWidth() / density);
        int heightDP = (int) (frame.getHeight() / density);
        // Keep the previous choice when the frame size is out of the supported range
        if (widthDP >= 280 && widthDP <= 1200 && heightDP <= 1200 && heightDP >= 100) {
            tall = heightDP >= 200;
        }
        return tall;
    }
}
