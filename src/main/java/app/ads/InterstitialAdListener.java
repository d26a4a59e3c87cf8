package app.ads;

import app.actions.EditCallback;

import com.google.android.gms.ads.AdListener;

/**
 * Listener tied to one loader that reports back through the loader's callback.
 */
public class InterstitialAdListener extends AdListener {
    public final InterstitialAdLoader owner;

    public InterstitialAdListener(final InterstitialAdLoader owner) {
        this.owner = owner;
    }

    /**
     * Runs the callback, which must be an EditCallback, then requests the next interstitial.
     */
    @Override
    public void onAdClosed() {
        ActionListener listener = owner.callback;
        if (listener != null) ((EditCallback) listener).onEditFinished();
        owner.requestAd();
    }
}
