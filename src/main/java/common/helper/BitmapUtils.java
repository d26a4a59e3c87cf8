package common.helper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import java.io.File;

/**
 * Small UI and file helpers: toasts, media scans and file deletion.
 */
public class BitmapUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Tells the media store about a new, changed or deleted file. */
    public static void scanFile(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
