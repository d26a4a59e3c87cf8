/*
 * Handles the text dialog's apply button by passing the field's current text, which may be empty,
 * to writeText on its listener, which must be an EditBinder.
 */
package app.dialog;

import android.view.View;

import app.actions.EditBinder;

public class InputConfirmListener implements View.OnClickListener {
    public final InputTextDialog inputDialog;

    public InputConfirmListener(InputTextDialog inputDialog) {
        this.inputDialog = inputDialog;
    }

    @Override
    public void onClick(View view) {
        if (inputDialog.listener != null) {
            ((EditBinder) inputDialog.listener).writeText(inputDialog.inputField.getText().toString());
        }
    }
}
