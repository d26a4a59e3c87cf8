/*
 * Builds a titleless, non-cancelable text-entry Dialog without showing it. The apply and cancel
 * buttons forward to listener through InputConfirmListener and InputCancelListener, which read
 * listener and inputField only when clicked, so listener may be set after construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evroza.popart.maker.R;

public class InputTextDialog {
    public InputTextDialogListener listener;
    public EditText inputField;
    public Context context;
    public Dialog dialog;

    public interface InputTextDialogListener {
    }

    public InputTextDialog(Context context) {
        this.context = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_input_text, null);
        this.dialog = new Dialog(this.context);
        // Must be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(promptsView);
        this.dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches are ignored, so the buttons or code must close it.
        this.dialog.setCancelable(false);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView applyButton = (TextView) promptsView.findViewById(R.id.btnApply);
        applyButton.setOnClickListener(new InputConfirmListener(this));

        TextView cancelButton = (TextView) promptsView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new InputCancelListener(this));

        // Assigned after the listeners are attached; this works because they read it only on
        // click.
        this.inputField = (EditText) promptsView.findViewById(R.id.edtInput);
    }
}
