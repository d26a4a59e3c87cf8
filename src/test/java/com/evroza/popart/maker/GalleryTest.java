/*
 * Robolectric tests of the gallery screen over the app's poster folder. Setup writes two one-byte
 * .jpg posters and a notes.txt there, and only the two posters are listed. open starts the
 * activity, waits for its background load and drains the main looper so the list is filled. cell
 * lays the RecyclerView out so a row view exists to click or touch. Tests cover ordering and the
 * empty text, detail view, share and back, long-press selection with confirmed delete, the rating
 * dialog after a save, and the banner that the remove_ads flag hides.
 */
package com.evroza.popart.maker;

import static com.evroza.popart.maker.PosterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.core.PrefsStore;
import app.model.FileItem;
import common.util.AppUtils;

import com.evroza.popart.maker.activity.GalleryActivity;
import com.evroza.popart.maker.activity.MainActivity;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private File first, second;

    @Before
    public void setUp() throws IOException {
        // Storage permission is granted so the gallery reads the folder without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The preferences file where the rating dialog's disable flag is checked.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Reset so a remove_ads flag set in another test is not kept in the cached instance.
        PrefsStore.instance = null;
        first = poster("PosterPopArt-1000.jpg");
        second = poster("PosterPopArt-2000.jpg");
        // A non-image file that must not appear in the list.
        poster("notes.txt");
    }

    private File poster(String name) throws IOException {
        File file = new File(AppUtils.posterDir(app), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1});
        }
        return file;
    }

    private GalleryActivity open(Intent intent) {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // The load runs off the main thread. Idling afterwards delivers its result to the views.
        waitFor(() -> activity.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View cell(GalleryActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rvGallery);
        // Measuring and laying out by hand makes the RecyclerView bind holders for the visible
        // positions.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlItemRoot);
    }

    @Test
    public void listsImagesNewestFirstOrShowsEmptyText() {
        GalleryActivity activity = open(new Intent());
        assertEquals(2, activity.items.size());
        // The higher-numbered name comes first, so position 0 is second and position 1 is first.
        assertEquals(second.getPath(), activity.items.get(0).path);
        assertEquals(View.GONE, activity.tvNoPosterCreated.getVisibility());
        assertNotNull(cell(activity, 1));

        first.delete();
        second.delete();
        // With both posters gone only notes.txt remains, so the empty text shows.
        assertEquals(View.VISIBLE, open(new Intent()).tvNoPosterCreated.getVisibility());
    }

    @Test
    public void openShareAndBackCloseDetailThenFinish() {
        GalleryActivity activity = open(new Intent());
        // Position 1 is first, so the detail view and the share below use that file.
        cell(activity, 1).performClick();
        assertTrue(activity.detailVisible);
        assertEquals(View.VISIBLE, activity.btnShare.getVisibility());

        activity.btnShare.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the FileProvider authority, not as a file URI.
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(first.getName()));

        // The first back closes only the detail view. The second finishes the activity without
        // starting another screen.
        activity.onBackPressed();
        assertFalse(activity.detailVisible);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void selectAndDeleteConfirmed() {
        GalleryActivity activity = open(new Intent());
        activity.btnDelete.performClick();
        // Delete with nothing selected only shows a toast.
        assertEquals(app.getString(R.string.no_file_selected), ShadowToast.getTextOfLatestToast());

        // A held press: the long press selects the item and the release must not toggle it back.
        View pressed = cell(activity, 0);
        pressed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding for a full second passes the long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        pressed.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.adapter.selectionMode);
        assertTrue(activity.items.get(0).selected);
        cell(activity, 1).performClick();
        // The second click deselects the item again, so the count stays 1.
        cell(activity, 1).performClick();
        assertEquals(1, activity.selectedCount);
        activity.btnDelete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete 1 file?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Position 0 was second, so that is the file deleted.
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(1, activity.items.size());
        assertFalse(activity.adapter.selectionMode);
        for (FileItem item : activity.items) assertFalse(item.selected);
    }

    private Dialog ratingAfterSave(GalleryActivity[] holder) {
        // A path extra opens straight into that poster's detail view, as happens after saving.
        holder[0] = open(new Intent().putExtra("path", first.getPath()));
        assertTrue(holder[0].detailVisible);
        assertEquals(first.getPath(), holder[0].strPath);
        // The rating dialog appears after a delay, and one second of idling lets it show.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void afterSaveHighRatingOpensStoreAndDisablesPrompt() {
        GalleryActivity[] activity = new GalleryActivity[1];
        Dialog rating = ratingAfterSave(activity);
        assertTrue(rating.isShowing());
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(5);
        // The high rating started the store page through the application, so the intent is read
        // there, not on the activity.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(prefs.getBoolean("disable", false));
        assertFalse(rating.isShowing());

        // Opened after a save, two backs lead to MainActivity.
        activity[0].onBackPressed();
        activity[0].onBackPressed();
        Intent main = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Reset so getLatestDialog only sees a dialog from the reopen.
        ShadowDialog.reset();
        ratingAfterSave(activity);
        // With disable set, no rating dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterSaveLowRatingThanksAndOkOnlyCloses() {
        GalleryActivity[] activity = new GalleryActivity[1];
        Dialog rating = ratingAfterSave(activity);
        // OK closes the dialog without setting disable, so the prompt comes back on the next save.
        rating.findViewById(R.id.tvOK).performClick();
        assertFalse(rating.isShowing());
        assertFalse(prefs.getBoolean("disable", false));

        rating = ratingAfterSave(activity);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(2);
        // A low rating shows thanks and opens no store, but still disables the prompt.
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(prefs.getBoolean("disable", false));
    }

    @Test
    public void bannerShownUnlessAdsRemoved() {
        View banner = ((android.view.ViewGroup) open(new Intent()).findViewById(R.id.forAds)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Setting the flag through PrefsStore makes a fresh open leave the ad container empty.
        PrefsStore.getInstance(app).setFlag("remove_ads", true);
        assertEquals(0, ((android.view.ViewGroup) open(new Intent()).findViewById(R.id.forAds)).getChildCount());
    }
}
