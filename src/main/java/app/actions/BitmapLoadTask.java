/*
 * Takes the bitmap out of a crop result on a worker thread and stores it in a static field. Back
 * on the UI thread it hides the progress view, opens the edit screen and closes the crop screen.
 */
package app.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import app.core.FontLibrary;

import com.evroza.popart.maker.activity.EditActivity;
import com.evroza.popart.maker.view.cropper.CropImageView;

/**
 * AsyncTask che memorizza il bitmap croppato in FontLibrary.croppedBitmap.
 * al termine lancia l'activity di edit.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Void> {
    public final CropCallback callback;
    public final CropImageView.CropResult result;

    public BitmapLoadTask(CropCallback callback, CropImageView.CropResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Bitmap bitmap = result.bitmap;
        bitmap.getWidth();
        bitmap.getHeight();
        // No bitmap travels in the intent. This static is the only hand-off of the cropped image
        // shown here, and it is set before onPostExecute starts the next activity.
        FontLibrary.croppedBitmap = bitmap;
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        callback.activity.progressView.setVisibility(View.GONE);
        callback.activity.startActivity(new Intent(callback.activity, EditActivity.class));
        // Finishing after startActivity takes the crop screen off the back stack.
        callback.activity.finish();
    }
}
