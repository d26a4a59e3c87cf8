/*
 * Receives the finished crop from the crop view and passes it to a new BitmapLoadTask, which keeps
 * this callback so it can reach the crop activity.
 */
package app.actions;

import com.evroza.popart.maker.activity.CropActivity;
import com.evroza.popart.maker.view.cropper.CropImageView;

/**
 * Listener per callback da CropImageView
 */
public class CropCallback implements CropImageView.CropListener {

    public final CropActivity activity;

    public CropCallback(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        new BitmapLoadTask(this, result).execute();
    }

}
