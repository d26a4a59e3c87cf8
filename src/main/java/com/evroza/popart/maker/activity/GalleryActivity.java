/*
 * Shows saved posters from the app's output directory in a three-column grid, with a full-screen
 * detail pane for viewing and sharing one image and a selection mode for deleting several.
 * onCreate builds the grid around the items list, then fills it through LoadImagesTask once
 * storage permission is held; the task lists files off the main thread and appends them to items
 * only in onPostExecute. A non-empty "path" extra opens that image in the detail pane at once and
 * sets fromMain, so closing the screen then returns to MainActivity. showDetail and closeDetail
 * switch the toolbar between grid and detail state, and strPath holds the image that the share
 * button sends.
 */
package com.evroza.popart.maker.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import common.util.AppUtils;
import app.actions.DeleteConfirmListener;
import app.adapter.GalleryAdapter;
import app.core.DescendingNameComparator;
import com.evroza.popart.maker.ImageFileFilter;
import app.core.PrefsStore;
import app.ads.InterstitialAdManager;
import app.dialog.DialogShowRunnable;
import app.dialog.RatingDialog;
import app.model.FileItem;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evroza.popart.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener, GalleryAdapter.GalleryClickListener {
    public SubsamplingScaleImageView imgDetail;
    public GalleryActivity.LoadImagesTask loadTask;
    /**
     * Passed to the GalleryAdapter at construction; LoadImagesTask appends to it and
     * toggleSelectMode edits its entries, each followed by a notifyDataSetChanged call on the
     * adapter.
     */
    public List<FileItem> items;
    public GalleryAdapter adapter;
    public AdView adView;
    public TextView titleView;
    /**
     * True while flDetail shows an image; closeDetail uses it to choose between hiding the pane
     * and finishing the activity.
     */
    public boolean detailVisible;
    public TextView tvNoPosterCreated;
    /**
     * Gates the delete button: zero shows a toast instead of a confirmation, and one versus more
     * picks singular or plural wording. toggleSelectMode(true) resets it to zero.
     */
    public int selectedCount;
    public ImageView btnSelect;
    public ImageView btnDelete;
    public FrameLayout flDetail;
    public ImageView btnShare;
    public SharedPreferences prefs;
    /**
     * Set when the activity starts with a non-empty "path" extra; finishing from the grid then
     * also starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public boolean fromMain;
    /**
     * Path shown in the detail pane, or empty when none is open; the share button does nothing
     * while it is empty.
     */
    public String strPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        tvNoPosterCreated = findViewById(R.id.tvNoPosterCreated);
        tvNoPosterCreated.setVisibility(View.INVISIBLE);
        RecyclerView rv = findViewById(R.id.rvGallery);
        GridLayoutManager gm = new GridLayoutManager(this, 3);
        rv.setLayoutManager(gm);
        items = new ArrayList<>();
        float cellSpacingDp = getResources().getDimension(R.dimen.margin_item_grid);
        // Cell size: screen width less four spacing gaps, divided by the three columns, e.g. width
        // 1080 and spacing 12 give (1080 - 48) / 3 = 344.
        int widthDp = (int) (getResources().getDisplayMetrics().widthPixels - cellSpacingDp * 4.0F);
        int dimensionV = widthDp / 3;
        adapter = new GalleryAdapter(this, items, dimensionV);
        adapter.selectionMode = false;
        rv.setAdapter(adapter);
        adapter.clickListener = this;
        // Before API 23, storage permission is granted at install, so listing starts at once.
        // Otherwise listing waits for onRequestPermissionsResult unless the permission is already
        // held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1000 is matched in onRequestPermissionsResult, which starts the
                // load from there.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            } else {
                loadTask = new GalleryActivity.LoadImagesTask();

                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            loadTask = new GalleryActivity.LoadImagesTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        btnSelect = findViewById(R.id.btnSelect);
        btnDelete = findViewById(R.id.btnDelete);
        btnSelect.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        selectedCount = 0;
        titleView = findViewById(R.id.tv_title);
        imgDetail = findViewById(R.id.imgvDetail);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        strPath = "";
        detailVisible = false;
        flDetail = findViewById(R.id.flDetail);
        if (getIntent() != null) {
            String s = getIntent().getStringExtra("path");
            // A null or empty extra leaves the screen in grid mode with fromMain false.
            if (!(s == null || "".equals(s))) {
                fromMain = true;
                showDetail(s);
                Handler handler = new Handler();
                // 400 ms after the detail pane opens, unless the "disable" preference is true, the
                // "count" value (default 1) is read and written back plus one, and the
                // RatingDialog show is posted 200 ms later on its own handler when the value read
                // was at least 1; a first pass reads 1 and writes 2.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final boolean disable = prefs.getBoolean("disable", false);
                        if (!disable) {
                            RatingDialog rateDialog = new RatingDialog(GalleryActivity.this);
                            Context context = rateDialog.context;
                            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefs.edit();
                            int count = prefs.getInt("count", 1);
                            edit.putInt("count", count + 1);
                            edit.apply();
                            if (count >= 1) {
                                rateDialog.handler.postDelayed(new DialogShowRunnable(rateDialog), 200);
                            }
                        }
                    }
                }, 400);
            }
        }
        adView = InterstitialAdManager.getInstance().getAd(this.getApplicationContext());
        FrameLayout adFrame = findViewById(R.id.forAds);
        if (AppUtils.isOnline(this)) {
            SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            boolean fiveStar = preferences.getBoolean("five_star", false);
            // Offline, or with any of the five_star, remove_ads or buy_all flags set, the ad slot
            // is just emptied.
            if (fiveStar || PrefsStore.getInstance(this).prefs.getBoolean("remove_ads", false) || PrefsStore.getInstance(this).prefs.getBoolean("buy_all", false)) {
                adFrame.removeAllViews();
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                // The AdView comes from a shared manager and may still sit in another layout; a
                // View that already has a parent cannot be added to a second ViewGroup, so it is
                // detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adFrame.removeAllViews();
                adFrame.addView(adView);
                adView.setVisibility(View.VISIBLE);
            }
        } else {
            adFrame.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume, pause and destroy are forwarded to the AdView so its work follows this screen's
        // lifecycle.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Cancelling with interruption stops a listing in progress; a cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so the destroyed views are not touched.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            // A denial shows a toast and leaves the grid empty; any other result, including an
            // empty grantResults array, starts the load.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showToast(this, "This application won't work properly");
            } else {
                loadTask = new GalleryActivity.LoadImagesTask();

                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the detail pane; only from the grid does it finish the activity.
        closeDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSelect:
                // Each press flips selection mode and zeroes the selected count.
                toggleSelectMode(true);
                break;
            case R.id.btnDelete:
                if (selectedCount > 0) {
                    AlertDialog.Builder db = new AlertDialog.Builder(this);
                    StringBuilder sb;
                    // The message is delete_img_mes, the count, then the singular or plural file
                    // string; e.g. a count of 3 picks R.string.files. Yes hands the work to a
                    // DeleteConfirmListener bound to this activity.
                    if (selectedCount == 1) {
                        sb = new StringBuilder();
                        sb.append(getString(R.string.delete_img_mes));
                        sb.append(" ");
                        sb.append(selectedCount);
                        sb.append(" ");
                        sb.append(getString(R.string.file));
                        sb.append("?");
                    } else {
                        sb = new StringBuilder();
                        sb.append(getString(R.string.delete_img_mes));
                        sb.append(" ");
                        sb.append(selectedCount);
                        sb.append(" ");
                        sb.append(getString(R.string.files));
                        sb.append("?");
                    }
                    db.setMessage(sb.toString())
                            .setTitle(getString(R.string.confirm))
                            .setPositiveButton(getString(android.R.string.yes), new DeleteConfirmListener(this))
                            .setNegativeButton(getString(android.R.string.no), null).create().show();
                } else {
                    AppUtils.showToast(this, getString(R.string.no_file_selected));
                }
                break;
            case R.id.btn_back:
                closeDetail();
                break;
            case R.id.btnShare:
                // Only the image currently open in the detail pane can be shared.
                if (!"".equals(strPath)) {
                    File file = new File(strPath);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        Iterator<ResolveInfo> iterator = resInfoList.iterator();
                        while (iterator.hasNext()) {
                            ResolveInfo resolveInfo = iterator.next();
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(shareIntent);
                }
                break;
        }
    }

    /**
     * With the pane open this slides it out, restores the grid toolbar and clears strPath;
     * otherwise it finishes, and a screen opened with a path also relaunches MainActivity,
     * clearing the activities above it.
     */
    public final void closeDetail() {
        if (detailVisible) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
            flDetail.setVisibility(View.GONE);
            flDetail.startAnimation(anim);
            titleView.setText(getString(R.string.gallery));
            btnSelect.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.INVISIBLE);
            detailVisible = false;
            strPath = "";
        } else {
            finish();
            if (fromMain) {
                fromMain = false;
                Intent startMain = new Intent(this, MainActivity.class);
                startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
            }
        }
    }

    /**
     * reset zeroes selectedCount before the flip; leaving selection mode clears every item's
     * selected flag and hides the delete button, and the whole grid is refreshed so each cell
     * reflects the new state.
     */
    public final void toggleSelectMode(boolean reset) {
        if (reset) selectedCount = 0;
        adapter.selectionMode = !adapter.selectionMode;
        if (adapter.selectionMode) {
            btnSelect.setImageResource(R.drawable.ic_deselect);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            for (FileItem item : items) {
                item.selected = false;
            }
            btnSelect.setImageResource(R.drawable.ic_select);
            btnDelete.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Slides the pane in, swaps Select for Share in the toolbar, records the path for sharing and
     * hands it to the subsampling view as a Uri string.
     */
    public final void showDetail(String path) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        flDetail.setVisibility(View.VISIBLE);
        flDetail.startAnimation(anim);
        titleView.setText(getString(R.string.share));
        btnSelect.setVisibility(View.INVISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        detailVisible = true;
        strPath = path;
        imgDetail.setImage(ImageSource.uri(path));
    }

    /**
     * Lists image files in the output directory into found on a background thread. They join items,
     * and the adapter is told, only in onPostExecute, after sorting.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the worker thread and read only in onPostExecute, so doInBackground does not
         * touch items itself.
         */
        public List<FileItem> found = new ArrayList<>();
        public LoadImagesTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Ensures items exists for the addAll in onPostExecute.
            if (items == null) {
                items = new ArrayList<>();
            }
        }

        @Override
        public Void doInBackground(Void... args) {
            String dir = AppUtils.posterDir(GalleryActivity.this).getAbsolutePath();
            File directory = new File(dir);
            List<String> stringList = null;

            // A missing directory is created and yields no items; a null from list, as on an I/O
            // error, also leaves found empty.
            if (directory.exists()) {
                String fn[] = directory.list(new ImageFileFilter());
                if (fn != null) {
                    stringList = new ArrayList<>();
                    for (String name : fn) {
                        // Full paths are built by joining the directory and each file name with
                        // "/".
                        stringList.add(dir + "/" + name);
                    }
                }
            } else {
                AppUtils.makeDirs(dir);
            }

            if (stringList != null) {
                for (String path : stringList) {
                    // On cancel, nothing joins items.
                    if (isCancelled()) break;

                    FileItem item = new FileItem();
                    item.path = path;
                    item.selected = false;
                    found.add(item);
                }
                if (!found.isEmpty()) {
                    // DescendingNameComparator orders the list before it reaches the grid.
                    Collections.sort(found, new DescendingNameComparator());
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Appends rather than replaces, so anything items already holds stays ahead of the new
            // files.
            items.addAll(found);
            // The empty-state label shows only when the grid is still empty after the load.
            if (items.isEmpty()) {
                tvNoPosterCreated.setVisibility(View.VISIBLE);
            } else
                tvNoPosterCreated.setVisibility(View.GONE);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
