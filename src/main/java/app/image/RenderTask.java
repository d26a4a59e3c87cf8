/*
 * Applies one EffectBase to the shared FontLibrary.croppedBitmap on a background thread and passes
 * the filtered Bitmap back on the UI thread. The listener gets start() before the work, render()
 * for each progress update and finish() with the result.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.core.FontLibrary;
import app.filter.EffectBase;
import app.render.RenderListener;

import com.evroza.popart.maker.activity.EditActivity;

/**
 * Runs one effect on FontLibrary.croppedBitmap off the UI thread. A set listener must be an
 * EditActivity.RenderCallback, or the casts below throw.
 */
public class RenderTask extends AsyncTask {
    public RenderListener listener;
    public EffectBase effect;

    @Override
    public Object doInBackground(Object[] objects) {
        // Only the first effect passed to execute is used; any others are ignored.
        this.effect = (EffectBase) objects[0];
        // The source bitmap is read only when the task runs, so it must be in place before
        // execute.
        return this.effect.filter(FontLibrary.croppedBitmap);
    }

    @Override
    public void onPreExecute() {
        if (this.listener != null) {
            ((EditActivity.RenderCallback) this.listener).start();
        }
    }

    @Override
    public void onPostExecute(Object o) {
        Bitmap bitmap = (Bitmap) o;
        if (this.listener != null) {
            ((EditActivity.RenderCallback) this.listener).finish(bitmap);
        }
    }

    @Override
    public void onProgressUpdate(Object[] objArr) {
        // Expects Float values; only the first one is forwarded, as a float.
        Float[] progress = (Float[]) objArr;
        if (this.listener != null) {
            ((EditActivity.RenderCallback) this.listener).render(progress[0].floatValue());
        }
    }
}
