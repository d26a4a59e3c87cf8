/*
 * Downloads numbered font files from a fixed URL pattern into AppConfig.fontDir and reports to a
 * DownloadProgressListener. Fonts already present on disk are skipped without a request.
 * doInBackground calls downloadFile once per number and publishes each stored number.
 * onPostExecute then reports success or failure from succeeded.
 */
package app.stickers.download;

import android.content.Context;
import android.os.AsyncTask;

import app.core.AppConfig;
import app.core.PrefsStore;
import common.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Downloads fonts 1 through 172 one at a time into AppConfig.fontDir and reports the result to the
 * listener on the UI thread.
 */
public class FontDownloadTask extends AsyncTask<Context, Integer, Void> {
    /**
     * When true, fontDir is deleted and recreated first, so every font is fetched again.
     */
    public boolean clearCache;
    public DownloadProgressListener listener;
    public boolean succeeded;
    /**
     * Checked before each font, so a download already in progress finishes before the loop stops.
     */
    public boolean cancelled = false;

    public FontDownloadTask(boolean clearCache) {
        this.clearCache = clearCache;
    }
    @Override
    public void onPostExecute(Void avoid) {
        super.onPostExecute(avoid);
        if (listener != null) {
            if (succeeded) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            // The total matches the loop's upper bound.
            listener.onStart(172);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            // Forwards the raw font number, not a percentage as StickerDownloadTask does.
            listener.onProgress(values[0]);
        }
    }

    @Override
    public Void doInBackground(Context... contexts) {
        if (clearCache) {
            AppUtils.deleteDir(AppConfig.fontDir);
            AppUtils.makeDirs(AppConfig.fontDir);
        }
        Context ctx = contexts[0];
        for (int i = 1; i <= 172 && !cancelled; i++) {
            String fontName = "font/"+ i + ".ttf";
            String fontUrl = AppUtils.url("https://cdn.example/apps/maker/font/" + i + ".ttf");
            String fontPath = AppConfig.fontDir + "/" + i + ".ttf";

            // Returns 0 for a file that already exists, so earlier fonts do not stop a resumed
            // run.
            if (downloadFile(ctx, fontUrl, fontPath, fontName) != 0) {
                this.succeeded = false;
                break;
            }
            this.succeeded = true;
            // If AppUtils.deleteIfEmpty returns true, the font is fetched once more and no
            // progress is published for that number.
            if (AppUtils.deleteIfEmpty(fontPath)) {
                if (downloadFile(ctx, fontUrl, fontPath, fontName) != 0) {
                    this.succeeded = false;
                    break;
                }
                this.succeeded = true;
            } else {
                publishProgress(i);
            }
        }
        return null;
    }

    /**
     * Returns 0 when the file already exists or the download completes, 1 for an unknown host, and
     * 2 for any other IOException. Both failure codes delete the partial file so a later run
     * retries it.
     */
    public final int downloadFile(Context ctx, String urlStr, String savePath, String name) {
        File file = new File(savePath);
        if (!file.exists()) {
            try {
                URL url = new URL(urlStr);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setUseCaches(false);
                AppUtils.setDownloadHeaders(
                        connection,
                        PrefsStore.getInstance(ctx).prefs.getString("guid", ""),
                        ctx.getPackageName(),
                        name,
                        "PArt-SLF"
                );
                connection.connect();

                // Append mode is harmless because the file did not exist before this call.
                try (FileOutputStream output = new FileOutputStream(file, true);
                     InputStream input = connection.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    while ((bufferLength = input.read(buffer)) > 0) {
                        output.write(buffer, 0, bufferLength);
                    }
                }
            } catch (UnknownHostException e) {
                // The unknown-host case gets its own code, 1, although the caller treats every
                // non-zero code the same.
                e.printStackTrace();
                AppUtils.deleteFile(file.getAbsolutePath());
                return 1;
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.deleteFile(file.getAbsolutePath());
                return 2;
            }
        }
        return 0;
    }
}
