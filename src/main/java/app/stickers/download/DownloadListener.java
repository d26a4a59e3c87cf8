/*
 * Callbacks for the start and the outcome of a task.
 */
package app.stickers.download;

public interface DownloadListener {
    void onStart();
    void onSuccess();
    void onFailure();
}
