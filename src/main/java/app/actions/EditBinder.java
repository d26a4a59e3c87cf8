package app.actions;

import app.dialog.InputTextDialog;
import app.edit.EditModel;

import com.evroza.popart.maker.activity.EditActivity.EditControls;

/**
 * Bundles the edit controls, model and text dialog; it adds no behaviour of its own.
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

}
