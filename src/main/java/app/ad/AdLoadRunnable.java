/*
 * Fills an ad slot. run() first replaces the container's children with a progress view showing a
 * remote-config tip, then either rebinds the ad that the NativeAdLoader singleton already holds
 * or, when it holds none, asks it to load one. If an earlier load failed, it first puts a
 * placeholder image in the frame. One second later the progress view is removed if it is still
 * present.
 */
package app.ad;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ads.NativeAdContainer;
import app.ads.NativeAdLoader;

import com.evroza.popart.maker.R;

public class AdLoadRunnable implements Runnable {
    public FrameLayout container;

    public AdLoadRunnable(FrameLayout container) {
        this.container = container;
    }


    @Override
    public void run() {


        FrameLayout frameLayout = container;
        // The view is not attached here, only given the container's layout params; it is added
        // below once the old children are gone.
        View viewProgressDialog = ((LayoutInflater) frameLayout.getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.dialog_progress, frameLayout, false);
        TextView tvLoading = (TextView) viewProgressDialog.findViewById(R.id.tv_loading);
        tvLoading.setText(FirebaseRemoteConfig.getInstance().getString("tip_today"));
        ProgressBar progressBar = (ProgressBar) viewProgressDialog.findViewById(R.id.pgrLoading);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(frameLayout.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        frameLayout.removeAllViews();
        frameLayout.addView(viewProgressDialog);


        Context context = container.getContext();
        final NativeAdLoader nativeAdLoader = NativeAdLoader.getInstance();
        NativeAdContainer nativeAdContainer = new NativeAdContainer(container);

        boolean useLarge = nativeAdContainer.shouldUseLarge();
        // The singleton holds a single container, and each run overwrites it; the bind below reads
        // it back from there.
        nativeAdLoader.container = nativeAdContainer;
        // Whole seconds since the epoch; this is also the value written to lastLoadTime below.
        long currentTime = System.currentTimeMillis() / 1000;

        if (nativeAdLoader.nativeAd != null) {
            // Show the loaded ad again only once the configured interval has passed
            long interval = currentTime - nativeAdLoader.lastLoadTime;
            long intervalNeed = FirebaseRemoteConfig.getInstance().getLong("adnative_interval");
            // Example: lastLoadTime 1000, now 1030 and adnative_interval 60 give 30 < 60, so the
            // held ad is not bound this time and lastLoadTime is left untouched.
            if (interval >= intervalNeed) {
                nativeAdLoader.lastLoadTime = currentTime;
                nativeAdLoader.container.getHolder().bindNativeAd(nativeAdLoader.nativeAd,
                        useLarge);
            }
        } else {
            if (nativeAdLoader.loadFailed) {
                if (nativeAdLoader.container.frame != null) {
                    nativeAdLoader.container.frame.removeAllViews();
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setImageResource(R.drawable.home);
                    nativeAdLoader.container.frame.addView(img);
                }
            }
            nativeAdLoader.loadAd(context);
        }

        // new Handler() binds to the calling thread's Looper, so run() must execute on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This clears only while the progress view is still a descendant, and then it
                // removes everything in container, not just that view.
                if (container != null && container.findViewById(R.id.pgrLoading) != null) {
                    container.removeAllViews();
                }
            }
        }, 1000);
    }
}
