/*
 * Acts on every rating change, whether the user made it or not. Ratings of 4 or more open the
 * app's store page, trying the market scheme first and falling back to the web URL when no
 * activity handles it; a 5 with MainActivity.rtUnlocked also saves five_star. Lower ratings only
 * show a thank-you toast. Either way the disable flag is saved and the dialog is closed.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.Toast;

import com.evroza.popart.maker.activity.MainActivity;

public class RatingBarListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingDialog ratingDialog;

    public RatingBarListener(RatingDialog ratingDialog) {
        this.ratingDialog = ratingDialog;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
        // Example: 4.5 opens the store without saving five_star; 3.5 only shows the toast.
        if (value >= 4) {
            if (value == 5 && MainActivity.rtUnlocked) {
                SharedPreferences.Editor editor = ratingDialog.context.getSharedPreferences(ratingDialog.context.getPackageName(), Context.MODE_PRIVATE).edit();
                editor.putBoolean("five_star", true);
                editor.apply();
            }
            String packageName = ratingDialog.context.getPackageName();
            try {
                ratingDialog.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                ratingDialog.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else {
            Toast.makeText(ratingDialog.context, "Thank you for your rating!", Toast.LENGTH_SHORT).show();
        }
        RatingDialog.saveDisabledFlag(ratingDialog);
        ratingDialog.dismiss();
    }
}
