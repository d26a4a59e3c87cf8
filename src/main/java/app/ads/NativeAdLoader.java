/*
 * Loads native ads for one fixed unit id behind a lazily created singleton and shows them in an
 * attached NativeAdContainer. loadAd builds the AdLoader once and sends a request unless one is
 * already in flight. Each loaded ad replaces the one held and calls showAd. showAd binds the held
 * ad to the container at most once per remote-config interval. With no ad, it puts a fallback
 * image in the frame after a failed load and starts another load. Both paths do nothing while no
 * container is attached.
 */
package app.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.evroza.popart.maker.R;

public class NativeAdLoader {
    public static NativeAdLoader instance;

    public AdLoader adLoader;
    /**
     * Set by the failure listener and cleared at the start of each load; showAd uses it to decide
     * whether to show the fallback image.
     */
    public boolean loadFailed = false;
    public NativeAdContainer container;
    /**
     * Seconds since the epoch of the last bind, not of the last load; the starting zero lets the
     * first ad bind at once.
     */
    public long lastLoadTime = 0;
    public UnifiedNativeAd nativeAd;
    public String adUnitId;

    public NativeAdLoader(final String id) {
        adUnitId = id;
    }

    public static void showAd(NativeAdLoader adLoader, Context context) {
        if (adLoader.container == null)
            return;

        boolean useLarge = adLoader.container.shouldUseLarge();
        long now = System.currentTimeMillis() / 1000;

        if (adLoader.nativeAd != null) {
            // Example with adnative_interval 60: lastLoadTime 1000 and now 1030 give 30 < 60, so
            // nothing is bound. At now 1060 the ad binds and the stamp moves to 1060.
            long interval = now - adLoader.lastLoadTime;
            long timeInterval = FirebaseRemoteConfig.getInstance().getLong("adnative_interval");
            if (interval < timeInterval)
                return;
            adLoader.lastLoadTime = now;

            adLoader.container.getHolder().bindNativeAd(adLoader.nativeAd, useLarge);
        } else {
            // The fallback image appears only after a failed load; while a load is pending the
            // frame is left as it is.
            if (adLoader.loadFailed && adLoader.container.frame != null) {
                adLoader.container.frame.removeAllViews();
                ImageView imgv = new ImageView(context);
                imgv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgv.setImageResource(R.drawable.home);
                adLoader.container.frame.addView(imgv);
            }

            adLoader.loadAd(context);
        }
    }

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            synchronized (NativeAdLoader.class) {
                if (instance == null) {
                    instance = new NativeAdLoader("YOUR_NATIVE_AD_UNIT_ID");
                }
            }
        }

        return instance;
    }

    public void loadAd(final Context context) {
        synchronized (NativeAdLoader.class) {
            // Skip while a request is still in flight
            if (adLoader != null) {
                boolean loading = adLoader.isLoading();
                if (loading)
                    return;
            }

            loadFailed = false;
            // Each load detaches the container, so a container has to be attached again after this
            // call before showAd can draw anything.
            container = null;

            UnifiedNativeAd.OnUnifiedNativeAdLoadedListener callback = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd newUnifiedNativeAd) {
                    // The newest ad replaces any earlier one, which is destroyed.
                    if (nativeAd != null) nativeAd.destroy();
                    nativeAd = newUnifiedNativeAd;
                    showAd(NativeAdLoader.this, context);
                }
            };

            // Video in native ads starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            if (adLoader == null) {
                String adUnitId = this.adUnitId;

                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadFailed = true;
                        showAd(NativeAdLoader.this, context);
                    }
                };

                // The AdLoader is built only on the first call, so its listeners keep that call's
                // context and load callback for every later request.
                adLoader = new AdLoader.Builder(context, adUnitId)
                        .forUnifiedNativeAd(callback)
                        .withAdListener(adListener)
                        .withNativeAdOptions(adOptions)
                        .build();
            }

            AdRequest adRequest = new AdRequest.Builder().build();
            // build() gives null when the ads service fails; the next call builds again.
            if (adLoader != null) adLoader.loadAd(adRequest);
        }
    }
}
