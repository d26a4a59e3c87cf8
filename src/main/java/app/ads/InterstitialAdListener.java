/*
 * Ad listener tied to one InterstitialAdLoader. It reads the loader's callback only when the ad
 * closes, so a callback assigned later still runs.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

public class InterstitialAdListener extends AdListener {
    public final InterstitialAdLoader owner;

    public InterstitialAdListener(final InterstitialAdLoader owner) {
        this.owner = owner;
    }

    /**
     * Runs the callback, then requests the next interstitial.
     */
    @Override
    public void onAdClosed() {
        ActionListener listener = owner.callback;
        if (listener != null) listener.onEditFinished();
        owner.requestAd();
    }
}
