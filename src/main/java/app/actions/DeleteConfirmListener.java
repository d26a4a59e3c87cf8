/*
 * Runs when the delete confirmation is answered. Each selected gallery item has its file deleted
 * and rescanned and is dropped from the activity's list. Then a toast is shown and select mode is
 * toggled.
 */
package app.actions;

import android.content.DialogInterface;

import common.util.AppUtils;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.GalleryActivity;

import app.model.FileItem;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final GalleryActivity activity;

    public DeleteConfirmListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<FileItem> items = activity.items;
        // With no items it returns before any toast or select-mode change.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Items are removed through the iterator, because calling items.remove during a for-each
        // loop would throw ConcurrentModificationException.
        for (Iterator<FileItem> it = activity.items.iterator(); it.hasNext();) {
            FileItem item = it.next();
            if (item.selected) {
                AppUtils.deleteFile(item.path);
                AppUtils.scanFile(new File(item.path), activity);
                it.remove();
            }
        }
        if (activity.selectedCount == 1) {
            AppUtils.showToast(activity, activity.getString(R.string.file_deleted));
        } else {
            AppUtils.showToast(activity, activity.getString(R.string.file_deleted));
        }
        activity.toggleSelectMode(true);
    }
}
