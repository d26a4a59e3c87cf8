/*
 * Stateless static helpers that each wrap one platform or java.io call, so callers share one
 * poster folder, one text decoding and one set of download headers. No method keeps fields. Each
 * call builds its own File, Paint, formatter or buffer, so the methods need no call order. url
 * reads a system property on every call, so setting or clearing it takes effect at once.
 */
package common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared file, network and text helpers, and toasts.
 */
public class AppUtils {

    /** Today's date as text, e.g. "2024-05-31". */
    public static String today() {
        // A new formatter is made on each call because SimpleDateFormat holds mutable state.
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Makes the folder and its parents. */
    public static void makeDirs(String path) {
        // mkdirs also returns false when the folder already exists, and its result is dropped
        // here.
        new File(path).mkdirs();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** Deletes a folder with everything in it. */
    public static void deleteDir(String path) {
        File dir = new File(path);
        // listFiles gives null for a plain file or an unreadable path, so a file is simply deleted
        // below. Children go first because File.delete does not remove a folder that still has
        // entries.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file.getPath());
            }
        }
        dir.delete();
    }

    /** True when the downloaded file is empty; it is deleted then, so it can be fetched again. */
    public static boolean deleteIfEmpty(String path) {
        File file = new File(path);
        // File.length is also 0 for a missing path, so a missing file counts as empty and the
        // method returns true.
        if (file.length() == 0) {
            file.delete();
            return true;
        }
        return false;
    }

    /** The folder the posters are saved in. */
    public static File posterDir(Context context) {
        // The folder sits under the app's own external pictures folder. It is created on every
        // call so callers can write into it straight away.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PosterPopArt");
        dir.mkdirs();
        return dir;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readText(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop. All bytes are gathered
        // before decoding, so a multibyte character split across two reads still decodes
        // correctly.
        while ((n = input.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        input.close();
        return out.toString("UTF-8");
    }

    /** The largest text size (whole pixels) at which text fits in width × height. */
    public static float fitTextSize(Paint paint, String text, int width, int height) {
        // The measuring happens on a copy, so the caller's paint keeps its own text size.
        Paint measure = new Paint(paint);
        Rect bounds = new Rect();
        // Binary search over whole sizes from 1 to twice the height. low only rises to sizes that
        // fit, and high only falls below sizes that don't. The result is never below 1, even when
        // size 1 is too big.
        int low = 1, high = Math.max(1, height * 2);
        while (low < high) {
            // Rounding the midpoint up makes low = size always move, so the loop ends. Example:
            // height 10 gives high 20, and the first probe is (1 + 20 + 1) / 2 = 11.
            int size = (low + high + 1) / 2;
            measure.setTextSize(size);
            measure.getTextBounds(text, 0, text.length(), bounds);
            // Width is checked with the advance from measureText, and height with the tight glyph
            // bounds.
            if (measure.measureText(text) > width || bounds.height() > height) {
                high = size - 1;
            } else {
                low = size;
            }
        }
        return low;
    }

    /** Lightness (HSL L, 0..255) of a colour, used to sort colours from dark to light. */
    public static int lightness(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // Example: RGB (200, 100, 0) gives (200 + 0) / 2 = 100. Integer division rounds down.
        return (Math.max(r, Math.max(g, b)) + Math.min(r, Math.min(g, b))) / 2;
    }

    /** Sets the headers of a download request. */
    public static void setDownloadHeaders(HttpURLConnection connection, String guid, String packageName, String name, String tag) {
        connection.setRequestProperty("guid", guid);
        connection.setRequestProperty("package", packageName);
        connection.setRequestProperty("name", name);
        connection.setRequestProperty("tag", tag);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Tells the media store about a new, changed or deleted file. */
    public static void scanFile(File file, Context context) {
        // With null MIME types and a null callback, the scanner works out the type itself and
        // reports no completion.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * The app's server URLs. When the system property popart.server is set (e.g.
     * http://127.0.0.1:8080), the https://cdn.example and https://ads.publisher.example prefixes
     * are replaced by it; unset, the URL is returned as written.
     */
    public static String url(String url) {
        String server = System.getProperty("popart.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // Both prefixes map to the same server, so one local server answers both kinds of URL.
        // replace swaps every occurrence, not only a leading one.
        return url.replace("https://cdn.example", server).replace("https://ads.publisher.example", server);
    }
}
