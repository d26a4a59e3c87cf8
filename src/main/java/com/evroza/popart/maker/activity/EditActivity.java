/*
 * Runs the poster editor screen. It places the cropped source bitmap from FontLibrary under a
 * StickerCanvas, inside a container sized to that bitmap, and sends tab presses from
 * BottomToolView to tool panels that are created in toolContainer the first time they are needed.
 * Filter settings live in editState: the adjust panel writes them back through applyAdjustments,
 * and both that path and the random tab re-render through renderPreview and RenderCallback. Saving
 * snapshots the container's drawing cache on the UI thread and writes it as a JPEG in
 * doInBackground, then either goes through the interstitial ad path or opens GalleryActivity.
 * Billing results from the shop panel's purchase flow come back through onActivityResult, and
 * onDestroy recycles both shared FontLibrary bitmaps.
 */
package com.evroza.popart.maker.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.util.AppUtils;
import app.core.AppConfig;
import app.core.FontLibrary;
import app.core.PrefsStore;
import app.actions.EditBinder;
import app.actions.EditCallback;
import app.ads.InterstitialAdListener;
import app.ads.InterstitialAdLoader;
import app.ads.InterstitialAdManager;
import app.dialog.AdjustPanel;
import app.dialog.InputTextDialog;
import app.dialog.ShopView;
import app.dialog.StickerPanel;
import app.dialog.TextToolPanel;
import app.edit.EditModel;
import app.filter.EffectBase;
import app.filter.option.ColorOption;
import app.filter.option.RangeOption;
import app.filter.poster.PosterFilter;
import app.image.RenderTask;
import app.render.RenderListener;
import com.evroza.popart.maker.sticker.AddStickerRunnable;
import com.evroza.popart.maker.sticker.Sticker;
import com.evroza.popart.maker.sticker.StickerCanvas;
import com.evroza.popart.maker.sticker.TextSticker;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.view.BottomToolView;

import java.io.File;
import java.io.FileOutputStream;

import lib.billing.BillingHelper;
import lib.billing.BillingResult;
import lib.billing.Purchase;
import lib.billing.Security;

import org.json.JSONException;

/**
 * Implements the listener interfaces of the bottom tool bar and of each tool panel, so each panel
 * gets this activity as its listener when it is created.
 */
public class EditActivity extends AppCompatActivity
        implements View.OnClickListener, BottomToolView.BottomToolListener, TextToolPanel.TextToolListener, AdjustPanel.AdjustPanelListener, ShopView.ShopListener, StickerPanel.StickerListener {
    public View doneButton;
    public View previewButton;
    public ImageView previewImage;
    public BottomToolView bottomTool;
    public RelativeLayout canvasContainer;
    public RelativeLayout toolContainer;
    /**
     * Progress overlay shown while a render or a save runs; onCreate hides it at start.
     */
    public View processingView;
    /**
     * Created on first use by setTextPanelVisible, so it stays null until the text tab opens or a
     * text sticker is selected.
     */
    public TextToolPanel textPanel;
    public AdjustPanel adjustView;
    public ShopView shopView;
    /**
     * Current filter state: params[0] holds contrast, params[1] holds blur, and extras holds the
     * colour options that the adjust tab reads and writes.
     */
    public EffectBase editState;
    public StickerPanel stickerView;
    /**
     * Non-null only while a save is running; onClick ignores Done while it is set, and
     * onPostExecute clears it.
     */
    public SaveImageTask saveTask;
    /**
     * Absolute path of the last written JPEG, set in onPostExecute and passed to GalleryActivity
     * as the "path" extra.
     */
    public String savedImagePath;
    public StickerCanvas canvas;
    /**
     * Keeps the text panel in step with the canvas selection: selecting a TextSticker shows the
     * panel and loads that sticker's values, and any other selection, null included, hides it.
     */
    public StickerCanvas.CanvasListener canvasListener = new StickerCanvas.CanvasListener() {
        @Override
        public void onSelectionChanged(Sticker s) {
            if (s instanceof TextSticker) {
                // Showing the panel first creates textPanel if it does not exist yet, so the calls
                // below never see it null.
                setTextPanelVisible(true);
                textPanel.usingTextSticker((TextSticker) s);

                // Opacity is multiplied by 255 for the seek bar and truncated, so an opacity of
                // 0.5 gives 127.5, stored as progress 127.
                Float opacity = ((TextSticker) s).getOpacity();
                if (opacity != null && textPanel.opacitySeekBar != null) {
                    int op = (int) (255 * opacity);
                    textPanel.opacitySeekBar.setProgress(op);
                }

                Float shadow = ((TextSticker) s).getShadow();
                if (shadow != null && textPanel.shadowSeekBar != null) {
                    // Shadow goes to the seek bar unscaled apart from truncation to int, so 3.7
                    // becomes progress 3.
                    int sh = (int) (1f * shadow);
                    textPanel.shadowSeekBar.setProgress(sh);
                }

            } else {
                setTextPanelVisible(false);
            }
        }
    };
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.v_edit_container);

        canvasContainer = new RelativeLayout(this);
        // The container wraps its content and is centred; its size is then forced to the cropped
        // bitmap's pixel size, so the MATCH_PARENT image and canvas inside it cover exactly the
        // bitmap.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.addView(canvasContainer, containerParams);

        //image
        previewImage = new ImageView(this);
        // previewImage is added before the canvas, so the canvas and its stickers draw on top of
        // the poster.
        canvasContainer.addView(previewImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        previewImage.setImageBitmap(FontLibrary.croppedBitmap);

        ViewGroup.LayoutParams cParams = canvasContainer.getLayoutParams();
        if (FontLibrary.croppedBitmap != null) {
            cParams.width = FontLibrary.croppedBitmap.getWidth();
            cParams.height = FontLibrary.croppedBitmap.getHeight();
        }

        processingView = findViewById(R.id.v_processing);
        processingView.setVisibility(View.GONE);

        //edit panel
        bottomTool = (BottomToolView) findViewById(R.id.v_bottom_edit);
        toolContainer = (RelativeLayout) findViewById(R.id.v_tool_container);

        bottomTool.setListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);

        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        previewButton = findViewById(R.id.btn_preview);
        // Holding the button shows the unfiltered cropped bitmap and clears the sticker selection;
        // releasing or cancelling restores whatever drawable was shown before. Returning false
        // leaves the event to the view's normal handling.
        previewButton.setOnTouchListener(new View.OnTouchListener() {
            private Drawable savedDrawable;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // The current drawable is kept so that a rendered poster shown before the
                    // press comes back on release.
                    savedDrawable = previewImage.getDrawable();
                    previewImage.setImageBitmap(FontLibrary.croppedBitmap);
                    if (canvas != null) {
                        canvas.clearSelection();
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    previewImage.setImageDrawable(savedDrawable);
                    savedDrawable = null;
                }
                return false;
            }
        });

        //set default state
        editState = new PosterFilter(this);
        // The canvas listener is attached before the canvas is added, so no selection change
        // happens without the text panel being updated.
        canvas = new StickerCanvas(this);
        canvas.listener = canvasListener;
        canvasContainer.addView(canvas, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //ads
        adView = InterstitialAdManager.getInstance().getAd(getApplicationContext());

        final FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.forAds);

        // The banner and the interstitial preload run only when neither "remove_ads" nor "buy_all"
        // is stored as true; otherwise the banner slot is emptied.
        if (!PrefsStore.getInstance(EditActivity.this).prefs.getBoolean("remove_ads", false) &&
                !PrefsStore.getInstance(EditActivity.this).prefs.getBoolean("buy_all", false)) {

            InterstitialAdLoader ad = InterstitialAdLoader.getInstance();
            ad.loadAd(EditActivity.this);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            // The shared AdView may still be inside another parent, and a view that already has a
            // parent cannot be added to a second one, so it is detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);
            adView.setVisibility(View.VISIBLE);

        } else {
            bannerContainer.removeAllViews();
        }

        //config
        File filesDir = null;
        // On mounted external storage, the base is the external files dir cut before its first
        // case-insensitive "/files" match, so /a/b/files becomes /a/b; without external storage,
        // the cache dir is the base.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            filesDir = new File(getExternalFilesDir(null).getAbsolutePath());
            int index = filesDir.getAbsolutePath().toLowerCase().indexOf("/files");
            String path = filesDir.getAbsolutePath();
            // If "/files" does not occur, the full external path is kept.
            if (index >= 0) {
                path = filesDir.getAbsolutePath().substring(0,
                        filesDir.getAbsolutePath().toLowerCase().indexOf("/files"));
                filesDir = new File(path);
            }
        } else {
            filesDir = getCacheDir();
        }
        // The sticker and font folders sit under that base and are stored as AppConfig statics for
        // later lookups.
        AppConfig.stickerDir = filesDir.getPath() + File.separator + "sticker";
        AppConfig.fontDir = filesDir.getPath() + File.separator + "font";

        AppUtils.makeDirs(AppConfig.stickerDir);
        AppUtils.makeDirs(AppConfig.fontDir);

        // The draw option is offered only when a categories_downloaded marker file exists in the
        // sticker folder.
        boolean showDraw = AppUtils.exists(AppConfig.stickerDir + "/categories_downloaded");
        bottomTool.setShowDraw(showDraw);
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back always asks first; the screen finishes only through the dialog's Discard button.
        confirmDiscard();
    }

    public final void confirmDiscard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.discard_title)
                .setMessage(R.string.discard_mes)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditActivity.this.finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                confirmDiscard();
                break;
            case R.id.btn_done:

                // A second Done press while saveTask is set just returns, so only one save runs at
                // a time. A new task is made for each save because an AsyncTask instance can
                // execute only once.
                if (saveTask == null)
                    saveTask = new SaveImageTask();
                else
                    return;

                saveTask.execute();

                break;
        }
    }

    /**
     * Sticker, adjust and shop panels are created on first use and then stay in toolContainer;
     * hideTabPanel only changes visibility, so panel state survives switching tabs.
     */
    public void showTabPanel(int id) {
        switch (id) {
            // Randomizing re-renders into FontLibrary.previewBitmap and shows it in previewImage.
            case R.id.tab_random:
                editState.randomize(true);
                renderPreview();
                break;
            case R.id.tab_sticker:
                if (stickerView == null) {
                    stickerView = new StickerPanel(this);
                    stickerView.setListener(this);
                    toolContainer.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
                stickerView.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_adjust:
                if (adjustView == null) {
                    adjustView = new AdjustPanel(this);
                    adjustView.setListener(this);
                    toolContainer.addView(adjustView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
                AdjustPanel panel = adjustView;
                // The adjust panel is loaded from editState every time it opens: params[0] is
                // contrast, params[1] is blur, and extras[0] to extras[3] are the four colours, so
                // extras needs at least four entries here.
                RangeOption[] ranges = editState.params;

                int contrast = ranges[0].value;
                int blur = ranges[1].value;

                ColorOption[] colorOptions = editState.extras;
                int color1 = colorOptions[0].color;
                int color2 = colorOptions[1].color;
                int color3 = colorOptions[2].color;
                int color4 = colorOptions[3].color;

                panel.contrastValue = contrast;
                panel.blurValue = blur;
                panel.color1Value = color1;
                panel.color2Value = color2;
                panel.color3Value = color3;
                panel.color4Value = color4;
                // restoreValues runs after all six fields are assigned, so it sees the values just
                // read from editState.
                panel.restoreValues();
                adjustView.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_shop:
                if (shopView == null) {
                    shopView = new ShopView(this);
                    shopView.setActivity(this);
                    shopView.setListener(this);
                    toolContainer.addView(shopView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
                shopView.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_text:
                // The panel is shown before the sticker is built, so textPanel exists by the time
                // its seek bars are reset below.
                setTextPanelVisible(true);
                TextSticker textSticker = new TextSticker(this);
                textSticker.text = "Poster PopArt";
                textSticker.textPaint.setColor(0xffffffff);
                textSticker.alignment = Layout.Alignment.ALIGN_CENTER;
                textSticker.backgroundColor = 0;
                // A zero radius removes the shadow layer, which matches the shadow seek bar being
                // reset to 0 below.
                textSticker.textPaint.setShadowLayer(0, 0, 0, Color.RED);
                // updateLayout runs after the text, alignment and paint are set, so the layout
                // reflects all of them.
                textSticker.updateLayout();

                int curArrangement = 1;
                // add right away once the canvas is laid out, otherwise after layout
                if (ViewCompat.isLaidOut(canvas)) {
                    canvas.addSticker(textSticker, curArrangement);
                } else {
                    // AddStickerRunnable carries the canvas, sticker and arrangement into the
                    // posted call, which runs after the pending layout pass gives the canvas its
                    // size.
                    canvas.post(new AddStickerRunnable(canvas, textSticker, curArrangement));
                }

                if (textPanel.opacitySeekBar != null) {
                    // A new sticker starts fully opaque, at the 255 end of the opacity bar.
                    textPanel.opacitySeekBar.setProgress(255);
                }
                if (textPanel.shadowSeekBar != null) {
                    textPanel.shadowSeekBar.setProgress(0);
                }
                break;
        }

    }

    /**
     * The null checks cover tabs whose panel was never opened; the text tab also clears the canvas
     * selection.
     */
    public void hideTabPanel(int id) {
        switch (id) {
            case R.id.tab_adjust:
                if (adjustView != null)
                    adjustView.setVisibility(View.GONE);
                break;
            case R.id.tab_text:
                setTextPanelVisible(false);
                canvas.clearSelection();
                break;
            case R.id.tab_shop:
                if (shopView != null)
                    shopView.setVisibility(View.GONE);
                break;
            case R.id.tab_sticker:
                if (stickerView != null)
                    stickerView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hiding also makes the font list INVISIBLE, so the panel comes back with its font list
     * closed.
     */
    public final void setTextPanelVisible(boolean visible) {

        if (visible) {
            if (textPanel == null) {
                textPanel = new TextToolPanel(EditActivity.this);
                textPanel.setListener(EditActivity.this);

                toolContainer.addView(textPanel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            textPanel.setVisibility(View.VISIBLE);

        } else {
            if (textPanel != null) {

                if (textPanel.fontList != null)
                    textPanel.fontList.setVisibility(View.INVISIBLE);
                textPanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Runs editState through RenderTask. A null result keeps the previous preview bitmap.
     */
    public final void renderPreview() {
        RenderTask task = new RenderTask();
        // Each call makes a new task with its own RenderCallback, and nothing here cancels an
        // earlier one, so whichever finish arrives last with a bitmap decides the preview.
        task.listener = new RenderCallback();
        task.execute(editState);
    }

    /**
     * Shows the processing view while a render runs and the rendered poster when it ends.
     */
    public class RenderCallback implements RenderListener {
        public void start() {
            processingView.setVisibility(View.VISIBLE);
        }

        public void finish(Bitmap result) {
            processingView.setVisibility(View.GONE);
            if (result != null) {
                // The result is also kept in FontLibrary.previewBitmap, which onDestroy recycles.
                FontLibrary.previewBitmap = result;
                previewImage.setImageBitmap(result);
            }
        }

        /**
         * Progress updates are ignored; only start and finish change the UI.
         */
        public void render(float progress) {
        }
    }

    /**
     * Replaces the contrast and blur entries with new RangeOption objects, writes the colours into
     * the existing extras entries, then re-renders.
     */
    public void applyAdjustments(int contrast, int blur, int color1, int color2, int color3, int color4) {
        editState.params[0] = new RangeOption("Contrast", "", contrast, 0, 100);
        editState.params[1] = new RangeOption("Blur", "", blur, 0, 50);

        int[] colors = new int[]{color1, color2, color3, color4};
        if (editState.extras != null) {
            // At most four colours are copied: with three extras, only color1 to color3 are used
            // and color4 is dropped; with null extras, no colours are written.
            int n = Math.min(editState.extras.length, 4);
            for (int i = 0; i < n; i++)
                editState.extras[i].color = colors[i];
        }
        renderPreview();
    }

    /**
     * Works only on a selected TextSticker: ids 6, 7 and 8 set normal, centre and opposite
     * alignment, 16 upper-cases and 9 lower-cases the text, and any other id only re-runs the
     * layout.
     */
    public void applyTextStyle(int id) {
        if (canvas.getCurrentST() != null) {
            if (canvas.getCurrentST() instanceof TextSticker) {
                TextSticker sticker = (TextSticker) canvas.getCurrentST();
                switch (id) {
                    case 6:
                        sticker.alignment =  Layout.Alignment.ALIGN_NORMAL;
                        break;
                    case 7:
                        sticker.alignment =  Layout.Alignment.ALIGN_CENTER;
                        break;
                    case 8:
                        sticker.alignment = Layout.Alignment.ALIGN_OPPOSITE;
                        break;
                    case 16:
                        sticker.text = sticker.text.toUpperCase();
                        break;
                    case 9:
                        sticker.text = sticker.text.toLowerCase();
                        break;
                }
                // updateLayout runs for every id, so the text layout matches the new alignment or
                // text before the canvas redraws.
                sticker.updateLayout();
                canvas.invalidate();
            }
        }
    }

    /**
     * Toggles only the font list, not the panel, and does nothing until both the panel and its
     * font list exist.
     */
    public void setTextPanelHidden(boolean hidden) {
        if (textPanel != null && textPanel.fontList != null) {
            if (hidden) {
                textPanel.fontList.setVisibility(View.INVISIBLE);
            } else {
                textPanel.fontList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens InputTextDialog on a text sticker (a tap on the selected one); the EditBinder writes the
     * text back and redraws through redraw().
     */
    public class EditControls {
        public void editText(TextSticker sticker) {
            InputTextDialog input = new InputTextDialog(EditActivity.this);
            // The binder gets these controls, an EditModel of the sticker and the dialog; the
            // field is filled with the sticker's current text before the dialog opens.
            input.listener = new EditBinder(this, new EditModel(sticker), input);
            input.inputField.setText(sticker.text);
            input.dialog.show();
        }

        public void redraw() {
            canvas.invalidate();
        }
    }

    /**
     * onPreExecute captures the composited view on the UI thread, doInBackground writes the JPEG,
     * and onPostExecute releases the capture and chooses between the ad path and the gallery.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Object> {
        public final EditActivity editActivity = EditActivity.this;
        public Bitmap bitmap;
        public File outputFile;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The selection is cleared first, so the snapshot is taken with no sticker selected.
            if (null != canvas)
                canvas.clearSelection();
            processingView.setVisibility(View.VISIBLE);

            if (canvasContainer != null) {
                // The drawing cache of canvasContainer holds the poster and stickers composited at
                // the container's size, which onCreate set to the cropped bitmap's size.
                canvasContainer.setDrawingCacheEnabled(true);
                canvasContainer.buildDrawingCache();
                bitmap = canvasContainer.getDrawingCache();
            }
        }

        @Override
        public Object doInBackground(Void... params) {

            File dir = AppUtils.posterDir(EditActivity.this);
            // The name comes from the millisecond clock; if that file already exists, the clock is
            // read again and "_2" is appended, as in PosterPopArt-<millis>_2.jpg.
            String fileName = "PosterPopArt-" + System.currentTimeMillis() + ".jpg";
            outputFile = new File(dir, fileName);
            if (outputFile.exists()) {
                fileName = "PosterPopArt-" + System.currentTimeMillis() + "_2.jpg";
                outputFile = new File(dir, fileName);
            }
            // try-with-resources closes the stream even if compress fails; failures are only
            // printed, so onPostExecute still runs with outputFile set. Quality 100 is the top
            // JPEG setting.
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Adds a fixed 500 ms before onPostExecute runs, with the processing view still
                // shown.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The cache bitmap is recycled and the cache destroyed only after the background write
            // has finished with it.
            bitmap.recycle();
            canvasContainer.destroyDrawingCache();

            processingView.setVisibility(View.GONE);
            // The media scan registers the new file; savedImagePath is set here, before
            // openGallery can pass it on.
            AppUtils.scanFile(outputFile, EditActivity.this);
            savedImagePath = outputFile.getAbsolutePath();
            // Clearing saveTask lets a later Done press start a new save.
            saveTask = null;

            // The interstitial path is taken only when AppUtils.isOnline holds, "disable" is true and
            // "five_star" is false. Every other case goes straight to the gallery.
            if (AppUtils.isOnline(EditActivity.this) &&
                    EditActivity.this.getSharedPreferences(EditActivity.this.getPackageName(), Context.MODE_PRIVATE).getBoolean("disable", false) &&
                    !EditActivity.this.getSharedPreferences(EditActivity.this.getPackageName(), Context.MODE_PRIVATE).getBoolean("five_star", false)) {

                InterstitialAdLoader ad = InterstitialAdLoader.getInstance();

                // The callback takes over completion only when the interstitial is actually shown,
                // which returns early. Every other path ends in callback.onEditFinished() below.
                EditCallback callback = new EditCallback(this);
                ad.callback = callback;

                if (ad.interstitial == null) {
                    ad.loadAd(EditActivity.this);
                }
                ad.interstitial.setAdListener(new InterstitialAdListener(ad));
                // The time is in seconds, as is lastLoadTime. With lastLoadTime at 1000 and a
                // p_interval of 60, the ad can show again from 1060 on.
                long now = System.currentTimeMillis() / 1000L;
                // show the interstitial only once the configured interval has passed
                if (now - ad.lastLoadTime >= FirebaseRemoteConfig.getInstance().getLong("p_interval")) {
                    if (ad.interstitial != null && ad.interstitial.isLoaded()) {
                        // Marking the ad as used and stamping lastLoadTime restarts the p_interval
                        // wait from this showing.
                        ad.adAvailable = false;
                        ad.lastLoadTime = now;
                        ad.interstitial.show();
                        return;
                    }
                    // When the interval has passed but no ad is loaded, a new one is requested and
                    // the edit finishes without an ad.
                    ad.requestAd();
                }
                callback.onEditFinished();

            } else {
                openGallery(); // show gallery
            }
        }
    }

    /**
     * Passes the saved path to GalleryActivity and finishes, so this editor is no longer on the
     * back stack behind the gallery.
     */
    public void openGallery() {
        Intent gallery = new Intent(EditActivity.this, GalleryActivity.class);
        gallery.putExtra("path", savedImagePath);
        EditActivity.this.startActivity(gallery);
        EditActivity.this.finish();
    }

    /**
     * Acts on billing results only: nothing is reported without a shop panel or billing helper, or
     * when requestCode is not the helper's. Each outcome goes to purchaseListener, when one is
     * set, as a single BillingResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (shopView != null) {
            // The shop is re-enabled for any returned result, before the request code is checked.
            shopView.enabled = true;
            BillingHelper helper = shopView.billingHelper;
            if (helper != null && requestCode == helper.requestCode) {
                // These checks and endAsync run before any outcome is reported to the listener.
                helper.checkNotDisposed();
                helper.checkSetupDone("handleActivityResult");
                helper.endAsync();
                // Missing result data is reported as -1002 with no purchase.
                if (intent == null) {
                    BillingResult result = new BillingResult(-1002, "Null data in IAB result");
                    if (helper.purchaseListener != null) {
                        helper.purchaseListener.onPurchaseFinished(result, null);
                    }
                } else {
                    // RESPONSE_CODE may be absent, an Integer or a Long: absent counts as 0, the
                    // value treated as success below, a Long is narrowed to int, and any other
                    // type throws.
                    Object responseObject = intent.getExtras().get("RESPONSE_CODE");
                    int responseCode;
                    if (responseObject == null) {
                        responseCode = 0;
                    } else if (responseObject instanceof Integer) {
                        responseCode = (Integer) responseObject;
                    } else if (responseObject instanceof Long) {
                        responseCode = (int) ((Long) responseObject).longValue();
                    } else {
                        throw new RuntimeException("Unexpected type for intent response code: "
                                + responseObject.getClass().getName());
                    }
                    String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
                    // A resultCode of -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; success
                    // needs RESULT_OK together with response code 0.
                    if (resultCode == -1 && responseCode == 0) {
                        String itemType = helper.itemType;
                        if (purchaseData != null && dataSignature != null) {
                            Purchase purchase;
                            try {
                                // The purchase is parsed before the signature check, so a failed
                                // check can still pass the parsed purchase to the listener with
                                // -1003; a parse failure gives -1002 and no purchase.
                                purchase = new Purchase(itemType, purchaseData, dataSignature);
                                String sku = purchase.sku;
                                if (!Security.verifyPurchase(helper.publicKey, purchaseData, dataSignature)) {
                                    BillingResult result = new BillingResult(-1003, "Signature verification failed for sku " + sku);
                                    if (helper.purchaseListener != null) {
                                        helper.purchaseListener.onPurchaseFinished(result, purchase);
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                BillingResult result = new BillingResult(-1002, "Failed to parse purchase data.");
                                if (helper.purchaseListener != null) {
                                    helper.purchaseListener.onPurchaseFinished(result, null);
                                }
                                return;
                            }
                            // Reached only after both parsing and signature verification succeed.
                            if (helper.purchaseListener != null) {
                                BillingResult result = new BillingResult(0, "Success");
                                helper.purchaseListener.onPurchaseFinished(result, purchase);
                            }
                        } else {
                            // RESULT_OK with code 0 but a missing data or signature string gives
                            // -1008.
                            BillingResult result = new BillingResult(-1008, "IAB returned null purchaseData or dataSignature");
                            if (helper.purchaseListener != null) {
                                helper.purchaseListener.onPurchaseFinished(result, null);
                            }
                        }
                    } else if (resultCode == -1) {
                        BillingHelper.responseText(responseCode);
                        if (helper.purchaseListener != null) {
                            BillingResult result = new BillingResult(responseCode, "Problem purchashing item.");
                            helper.purchaseListener.onPurchaseFinished(result, null);
                        }
                    } else if (resultCode == 0) {
                        BillingHelper.responseText(responseCode);
                        BillingResult result = new BillingResult(-1005, "User canceled.");
                        if (helper.purchaseListener != null) {
                            helper.purchaseListener.onPurchaseFinished(result, null);
                        }
                    } else {
                        BillingHelper.responseText(responseCode);
                        BillingResult result = new BillingResult(-1006, "Unknown purchase response.");
                        if (helper.purchaseListener != null) {
                            helper.purchaseListener.onPurchaseFinished(result, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, just as it is paused before
        // super.onPause and resumed after super.onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Both shared bitmaps are recycled and then nulled, so null checks such as the one in
        // onCreate see that they are gone rather than reaching a recycled bitmap.
        if (FontLibrary.croppedBitmap != null) {
            FontLibrary.croppedBitmap.recycle();
            FontLibrary.croppedBitmap = null;
        }
        if (FontLibrary.previewBitmap != null) {
            FontLibrary.previewBitmap.recycle();
            FontLibrary.previewBitmap = null;
        }
    }

}
