/*
 * Four progress callbacks; ShopView.DownloadCallback implements them to drive its progress dialog.
 */
package app.stickers.download;

/**
 * The sticker and font download tasks call these on the UI thread.
 */
public interface DownloadProgressListener {
    void onStart(int total);
    void onProgress(int progress);
    void onSuccess();
    void onFailure();
}
