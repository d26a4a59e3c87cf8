/*
 * Keeps one interstitial ad behind a lazily created singleton. loadAd must run before requestAd
 * can do anything. It creates the ad with the first context it is given and attaches a listener
 * that reloads after each close and retries once on an internal-error or no-fill failure. It then
 * requests an ad.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdLoader {
	public static InterstitialAdLoader instance;
	public InterstitialAd interstitial;
	public ActionListener callback;
	/**
	 * Set by the first retry and never reset in this class, so only one failed load is retried
	 * over the loader's life.
	 */
	public boolean retried = false;
	public long lastLoadTime = 0;
	public boolean adAvailable = false;

	public static InterstitialAdLoader getInstance() {
		if (instance == null) {
			synchronized (InterstitialAdLoader.class) {
				if (instance == null) {
					instance = new InterstitialAdLoader();
				}
			}
		}

		return instance;
	}

	public void loadAd(Context context) {
		synchronized (InterstitialAdLoader.class) {
			if (interstitial == null) {
				interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			}
			if (interstitial.getAdUnitId() == null) {
                interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			}

            // Each call replaces the previous listener on the same ad.
            interstitial.setAdListener(new InterstitialAdListener(this) {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					if (!retried && (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL)) {
						retried = true;
						requestAd();
					}
				}
			});
			requestAd();
		}
	}

    /**
     * No request is sent while one is already loading.
     */
    public void requestAd() {
        InterstitialAd interstitial = this.interstitial;
        if (interstitial != null) {
            // An ad that is already loaded is left in place, so a ready ad is not replaced by a
            // new request.
            if (!interstitial.isLoading() && !this.interstitial.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                this.interstitial.loadAd(adRequest);
            }
        }
    }
}
