/*
 * Handles the text dialog's cancel button by asking its listener, which must be an EditBinder, to
 * close the dialog; nothing happens when no listener is set.
 */
package app.dialog;

import android.view.View;

import app.actions.EditBinder;

public class InputCancelListener implements View.OnClickListener {
    public final InputTextDialog inputDialog;

    public InputCancelListener(InputTextDialog inputDialog) {
        this.inputDialog = inputDialog;
    }

    @Override
    public void onClick(View view) {
        if (inputDialog.listener != null) {
            ((EditBinder) inputDialog.listener).closeDialog();
        }
    }
}
