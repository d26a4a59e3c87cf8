/*
 * Don't-show button handler: saves the disable flag through RatingDialog, then dismisses the
 * dialog.
 */
package app.dialog;

import android.view.View;

public class RatingDontShowListener implements View.OnClickListener {
    public final RatingDialog ratingDialog;

    public RatingDontShowListener(RatingDialog ratingDialog) {
        this.ratingDialog = ratingDialog;
    }

    @Override
    public void onClick(View view) {
        RatingDialog.saveDisabledFlag(ratingDialog);
        ratingDialog.dismiss();
    }
}
