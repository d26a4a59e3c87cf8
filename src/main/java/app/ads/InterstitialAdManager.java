/*
 * Holds one adaptive banner AdView behind a lazily created singleton. The first getAd call builds
 * and sizes the view through initAd. Later calls reuse that view and request a fresh ad each time.
 * Because the view is created with the first context given, it stays tied to that context.
 */
package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class InterstitialAdManager {
	public static InterstitialAdManager instance;
	public AdView ad;
	/**
	 * Set by the first internal-error or no-fill retry and never reset here, so only one failed
	 * load is retried.
	 */
	public boolean retried = false;

	public static InterstitialAdManager getInstance() {
		if (instance == null) {
			synchronized (InterstitialAdManager.class) {
				if (instance == null) {
					instance = new InterstitialAdManager();
				}
			}
		}

		return instance;
	}

	public AdView getAd(Context context) {
		if (ad == null)
			synchronized (InterstitialAdManager.class) {
				initAd(context);
			}
		else {
			loadAd();
		}
		return ad;
	}

	public void initAd(Context context) {
		if (ad == null) {
			ad = new AdView(context);
            ad.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		}
		if (ad.getAdSize() == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			float density = metrics.density;
			// Screen width in density-independent pixels, which is the unit the adaptive size
			// takes: 1080px at density 2.75 gives 392.
			int width = (int) (metrics.widthPixels / density);
			AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width);
			ad.setAdSize(size);
		}
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				if ((errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) && !retried) {
					retried = true;
					loadAd();
				}
			}
		});
		loadAd();
	}

	public final void loadAd() {
		if (ad != null) {
            AdRequest request = new AdRequest.Builder().build();
			ad.loadAd(request);
		}
	}
}
