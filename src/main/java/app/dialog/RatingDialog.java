/*
 * Builds the non-cancelable rating Dialog without showing it and wires its three controls: OK only
 * dismisses, while don't-show and any rating change save the disable flag and dismiss. The message
 * text depends on MainActivity.rtUnlocked as read at construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.MainActivity;

public class RatingDialog {
    public Context context;
    public Dialog dialog;
    public Handler handler;

    public RatingDialog(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.dialog_rating, null);

        this.dialog = new Dialog(this.context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(dialogView);
        this.dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches are ignored, so only the three controls or code can
        // close it.
        this.dialog.setCancelable(false);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView ratingMessage = (TextView) dialogView.findViewById(R.id.text_content);
        // Read once here; a later change to rtUnlocked does not update a dialog that is already
        // built.
        if (MainActivity.rtUnlocked) {
            ratingMessage.setText(this.context.getString(R.string.rating_mes_2));
        } else {
            ratingMessage.setText(this.context.getString(R.string.rating_mes));
        }
        // new Handler() binds to the constructing thread's Looper, so this constructor needs a
        // thread that has one.
        this.handler = new Handler();

        TextView tvOK = (TextView) dialogView.findViewById(R.id.tvOK);
        tvOK.setOnClickListener(new RatingOkListener(this));

        TextView tvDontShow = (TextView) dialogView.findViewById(R.id.tvDontShow);
        tvDontShow.setOnClickListener(new RatingDontShowListener(this));

        RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBarListener(this));
    }

    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Uses the dialog only for its context. It writes disable = true to the preferences file named
     * after the package, the same file that holds five_star; apply updates memory at once and
     * writes to disk asynchronously.
     */
    public static void saveDisabledFlag(RatingDialog ratingDialog) {
        SharedPreferences.Editor editor = ratingDialog.context.getSharedPreferences(ratingDialog.context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("disable", true);
        editor.apply();
    }
}
