/*
 * Fetches a sticker pack: numbered PNGs from a fixed URL pattern into a per-pack folder, then the
 * pack icon from iconUrl to stickerDir/packName.png. That icon path is the one
 * CategorySaveTask.toJson records. Stickers already on disk are skipped, so a rerun continues
 * after the last file kept unless clearFirst empties the folder. Progress reaches the listener as
 * a percentage of count, and succeeded decides between onSuccess and onFailure.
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
 * Downloads count PNG stickers for one pack into AppConfig.stickerDir/packName, then the pack icon,
 * and reports to the listener on the UI thread.
 */
public class StickerDownloadTask extends AsyncTask<Context, Integer, Void> {

    /**
     * Number of stickers and the divisor for progress; with 0, the loop never runs, succeeded
     * stays false and the task reports onFailure even if the icon downloads.
     */
    public int count;
    public String packName;
    public DownloadProgressListener listener;
    public boolean succeeded;
    /**
     * Checked before each sticker; the icon is still fetched after the loop stops.
     */
    public boolean cancelled = false;
    public boolean clearFirst;
    /**
     * Used exactly as given, without passing through AppUtils.url.
     */
    public String iconUrl;

    public StickerDownloadTask(String packName, int count, String iconUrl, boolean clearFirst) {
        this.packName = packName;
        this.count = count;
        this.clearFirst = clearFirst;
        this.iconUrl = iconUrl;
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
        if (listener != null) { listener.onStart(count); }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // For sticker 3 of 8: 3/8*100 = 37.5, which truncates to 37.
        int percentage = (int)((float) values[0]/(float) count*100);
        if (listener != null) {
            listener.onProgress(percentage);
        }
    }

    @Override
    public Void doInBackground(Context... contexts) {
        int status = 0;
        String packPath = AppConfig.stickerDir+"/"+ packName;
        // Ensures the folder exists; with clearFirst it is then deleted and recreated empty.
        AppUtils.makeDirs(packPath);
        if (clearFirst) {
            AppUtils.deleteDir(packPath);
            AppUtils.makeDirs(packPath);
        }

        Context ctx = contexts[0];

        // Stops at the first failed sticker; that failure is what the listener sees.
        for (int i = 1; i <= count && !cancelled; i++) {
            String stickerName = "sticker/"+packName+"/"+ i + ".png";
            String stickerUrl = AppUtils.url("https://cdn.example/apps/maker/sticker/" + packName + "/" + i + ".png");
            String stickerPath = packPath + "/" + i + ".png";

            if (downloadFile(ctx, stickerUrl, stickerPath, stickerName) != 0) {
                this.succeeded = false;
                break;
            }
            this.succeeded = true;
            // An empty result gets one more try, and no progress is published for that number.
            if (AppUtils.deleteIfEmpty(stickerPath)) {
                if (downloadFile(ctx, stickerUrl, stickerPath, stickerName) != 0) {
                    this.succeeded = false;
                    break;
                }
                this.succeeded = true;
            } else {
                publishProgress(i);
            }
        }

        // The pack icon is always downloaded again; its failure fails the download too
        File file = new File(AppConfig.stickerDir+ "/" + packName + ".png");
        // Deleting first lets the append-mode stream below write to a fresh file.
        if (file.exists()) {
            AppUtils.deleteFile(file.getAbsolutePath());
        }
        try {
            URL url = new URL(this.iconUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Unlike downloadFile, this request skips the AppUtils.setDownloadHeaders call and setUseCaches.
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setConnectTimeout(15000);
            connection.connect();

            try (FileOutputStream output = new FileOutputStream(file, true);
                 InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                while ((bufferLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, bufferLength);
                }
            }
            status = 0;
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
            AppUtils.deleteFile(file.getAbsolutePath());
            status = 1;
        }
        catch (IOException e) {
            e.printStackTrace();
            AppUtils.deleteFile(file.getAbsolutePath());
            status = 2;
        }
        // A sticker failure survives even when the icon succeeds, and an icon failure overrides a
        // completed sticker loop.
        this.succeeded = this.succeeded && status == 0;
        return null;
    }

    /**
     * Same contract as FontDownloadTask.downloadFile: 0 when the file exists or the download
     * completes, 1 for an unknown host, 2 for other IO errors, and the partial file is deleted on
     * failure.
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
                try (FileOutputStream output = new FileOutputStream(file, true);
                     InputStream input = connection.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    while ((bufferLength = input.read(buffer)) > 0) {
                        output.write(buffer, 0, bufferLength);
                    }
                }
            } catch (UnknownHostException e) {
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
