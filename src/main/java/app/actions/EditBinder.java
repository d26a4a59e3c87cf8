package app.actions;

import app.dialog.InputTextDialog;
import app.edit.EditModel;

import com.evroza.popart.maker.activity.EditActivity.EditControls;

/**
 * Bundles the edit controls, model and text dialog, and answers the dialog's two buttons.
 */
public class EditBinder implements InputTextDialog.InputTextDialogListener {

    public final EditControls host;
    public final EditModel model;
    public final InputTextDialog presenter;

    public EditBinder(EditControls host, EditModel model, InputTextDialog presenter) {
        this.host = host;
        this.model = model;
        this.presenter = presenter;
    }

    public void closeDialog() {
        presenter.dialog.dismiss();
    }

    /** Puts the typed text into the sticker, re-measures and redraws it, then closes the dialog. */
    public void writeText(String text) {
        model.sticker.text = text;
        model.sticker.updateLayout();
        host.redraw();
        closeDialog();
    }
}
