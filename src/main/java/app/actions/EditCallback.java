/*
 * Action listener whose finish call reaches through the save task to its edit activity and opens
 * the gallery.
 */
package app.actions;

import app.ads.ActionListener;

import com.evroza.popart.maker.activity.EditActivity;

/**
 * Callback che invoca EditActivity.openGallery sull'activity di edit.
 */

public class EditCallback implements ActionListener {

    public final EditActivity.SaveImageTask saveTask;

    public EditCallback(EditActivity.SaveImageTask saveTask) {
        this.saveTask = saveTask;
    }

    public void onEditFinished() {
        saveTask.editActivity.openGallery();
    }
}
