/*
 * OK button handler: only dismisses the rating dialog, leaving the disable flag unsaved.
 */
package app.dialog;

import android.view.View;

public class RatingOkListener implements View.OnClickListener {
    public final RatingDialog ratingDialog;

    public RatingOkListener(RatingDialog ratingDialog) {
        this.ratingDialog = ratingDialog;
    }

    @Override
    public void onClick(View view) {
        ratingDialog.dismiss();
    }
}
