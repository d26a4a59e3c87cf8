/*
 * Handles the download dialog's cancel text by calling cancel() on its listener, which must be a
 * ShopView.DownloadCallback; with no listener set, a click has no effect.
 */
package app.dialog;

import android.view.View;

public class DownloadCancelListener implements View.OnClickListener {
    public final DownloadDialog dialog;

    public DownloadCancelListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.listener != null) {
            ((ShopView.DownloadCallback) dialog.listener).cancel();
        }
    }
}
