/*
 * Single no-argument callback; implementers resume their own work inside onEditFinished.
 */
package app.ads;

/**
 * Told when the action an interstitial interrupted may go on; EditCallback is the one in use.
 */
public interface ActionListener {
    void onEditFinished();
}
