/*
 * Runnable that shows the wrapped RatingDialog's inner Dialog when it runs.
 */
package app.dialog;

public class DialogShowRunnable implements Runnable {
    public final RatingDialog dialog;

    public DialogShowRunnable(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dialog.show();
    }
}
