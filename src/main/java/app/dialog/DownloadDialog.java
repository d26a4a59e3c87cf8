/*
 * Builds a titleless, non-cancelable Dialog from the downloading layout without showing it. Its
 * cancel text reports through DownloadCancelListener to listener, and progressView exposes the
 * progress text view.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evroza.popart.maker.R;

public class DownloadDialog {
    public Context context;
    public Dialog dialog;
    public TextView progressView;

    public DownloadDialogListener listener;

    public interface DownloadDialogListener {
    }

    public DownloadDialog(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.dialog_dowloading, null);

        this.dialog = new Dialog(this.context);
        // Window features must be requested before setContentView, so this order is required.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(dialogView);
        this.dialog.setCanceledOnTouchOutside(false);
        // With back presses and outside touches both disabled, the dialog closes only when code
        // dismisses it.
        this.dialog.setCancelable(false);
        // Transparent, so only the inflated layout draws and not the default window frame.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.tvCancelDownloading);
        cancelTextView.setOnClickListener(new DownloadCancelListener(this));
        this.progressView = (TextView) dialogView.findViewById(R.id.tvProgress);
    }
}
