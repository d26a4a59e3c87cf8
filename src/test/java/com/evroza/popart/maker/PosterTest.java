/*
 * Tests the poster editor in EditActivity under native graphics, plus the filter, swatch and
 * widget classes it uses, called directly. EditActivity reads its input from the static
 * FontLibrary.croppedBitmap and publishes each render in FontLibrary.previewBitmap. setUp
 * therefore resets both before building the activity, and tests poll previewBitmap through waitFor
 * while rendering runs in the background. UI tests click tabs and panel buttons, then check
 * editState, the preview drawable and the started intents. Filter tests feed small synthetic
 * bitmaps from gradient and flip and compare exact pixels.
 */
package com.evroza.popart.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ads.InterstitialAdLoader;
import app.core.FontLibrary;
import app.dialog.AdjustPanel;
import app.filter.blur.RadiusBlur;
import app.filter.gamma.GammaEffect;
import app.filter.poster.PosterFilter;
import app.filter.resize.ResizeFilter;
import app.palette.ColorSwatch;
import app.palette.SwatchLibrary;
import common.util.AppUtils;

import com.evroza.popart.maker.activity.EditActivity;
import com.evroza.popart.maker.activity.GalleryActivity;
import com.evroza.popart.maker.view.ColorPicker;
import com.evroza.popart.maker.view.DotSeekBar;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterTest {
    private EditActivity activity;

    /** Runs the main looper until the condition holds, while background work goes on; fails after 30 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Each pass first runs every task queued on the main looper, so results posted back by
            // background threads are delivered before the condition is checked; the time assertion
            // fails the test only after a false check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(10);
        }
    }

    static Bitmap gradient(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) bitmap.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, 128));
        return bitmap;
    }

    @Before
    public void setUp() {
        // The 60×40 source used by every test; later assertions rely on these sizes, and on
        // previewBitmap starting null so that waits see only new renders.
        FontLibrary.croppedBitmap = gradient(60, 40);
        FontLibrary.previewBitmap = null;
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
    }

    private Bitmap shown() {
        // Returns what the preview ImageView shows now; the cast fails if the drawable is not a
        // BitmapDrawable.
        return ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap();
    }

    private void renderRandom() {
        activity.findViewById(R.id.tab_random).performClick();
        // Done only when a preview exists and the processing overlay is hidden again.
        waitFor(() -> FontLibrary.previewBitmap != null && activity.processingView.getVisibility() == View.GONE);
    }

    @Test
    public void randomShowsPosterInFourPaletteColours() {
        renderRandom();
        assertSame(FontLibrary.previewBitmap, shown());
        Set<Integer> palette = new HashSet<>();
        // ORing with 0xff000000 sets full alpha, so palette entries compare equal to opaque poster
        // pixels whatever alpha the stored colours carry.
        for (int i = 0; i < 4; i++) palette.add(activity.editState.extras[i].color | 0xff000000);
        Bitmap poster = shown();
        assertEquals(60, poster.getWidth());
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++) assertTrue(palette.contains(poster.getPixel(x, y)));
        assertFalse(poster.sameAs(FontLibrary.croppedBitmap));
    }

    @Test
    public void adjustShowsFilterStateAndReRenders() {
        activity.findViewById(R.id.tab_adjust).performClick();
        AdjustPanel panel = activity.adjustView;
        // Opening the panel must show the default contrast of 25 and the second palette colour
        // from editState.
        assertEquals(25, panel.contrastSeekBar.getProgress());
        assertEquals(activity.editState.extras[1].color, panel.colorItem2.getColor());

        panel.contrastSeekBar.setProgress(60);
        // No touch gesture happens, so the stop-tracking callback is called by hand; the test
        // expects it to store the value in params[0] and start a new render.
        panel.onStopTrackingTouch(panel.contrastSeekBar);
        waitFor(() -> FontLibrary.previewBitmap != null);
        assertEquals(60, activity.editState.params[0].value);

        panel.colorItem1.performClick();
        assertEquals(View.VISIBLE, panel.colorChooseView.getVisibility());
        panel.colorPicker.setColor(0xff00ff00);
        // Cancel must close the chooser without writing the picked colour into editState.
        panel.cancelButton.performClick();
        assertEquals(View.GONE, panel.colorChooseView.getVisibility());
        assertNotEquals(0xff00ff00, activity.editState.extras[0].color);

        panel.colorItem1.performClick();
        panel.colorPicker.setColor(0xff00ff00);
        // Cleared so the next wait sees the render triggered by OK rather than the earlier one.
        FontLibrary.previewBitmap = null;
        panel.okButton.performClick();
        assertEquals(0xff00ff00, activity.editState.extras[0].color);
        waitFor(() -> FontLibrary.previewBitmap != null);

        panel.clearButton.performClick();
        // Clear must restore the default both in editState and on the seek bar.
        assertEquals(25, activity.editState.params[0].value);
        assertEquals(25, panel.contrastSeekBar.getProgress());
    }

    @Test
    public void adjustViewsDrawWithinTheirSizeAndPadding() {
        activity.findViewById(R.id.tab_adjust).performClick();
        ColorPicker picker = activity.adjustView.colorPicker;
        picker.layout(0, 0, 400, 400);
        // Laid out large and then smaller, so the path must be rebuilt for the new size and not
        // kept from the 400-px pass.
        picker.layout(0, 0, 200, 200);
        RectF bounds = new RectF(), limit = new RectF(picker.outerRect);
        picker.leftHalfPath.computeBounds(bounds, true);
        // Widened by one pixel on each side, so bounds that reach the edge through rounding still
        // pass.
        limit.inset(-1, -1);
        assertTrue(limit.contains(bounds));

        DotSeekBar bar = activity.adjustView.contrastSeekBar;
        bar.setPadding(0, 20, 0, 20);
        // The padded content band runs from y 20 to 40 within the 60-px height, so its centre is y
        // 30, where the dot is sampled.
        bar.layout(0, 0, 240, 60);
        Bitmap drawn = Bitmap.createBitmap(240, 60, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // Dot 15 is past the progress, so white, and centred between the paddings.
        assertEquals(Color.WHITE, drawn.getPixel(15 * 12, 30));
    }

    @Test
    public void previewButtonShowsOriginalWhileHeld() {
        renderRandom();
        Bitmap poster = shown();
        View button = activity.findViewById(R.id.btn_preview);
        // Pressing down swaps the preview to the original cropped bitmap. Releasing must restore
        // the very same poster object, so no new render happens.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertSame(FontLibrary.croppedBitmap, shown());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertSame(poster, shown());
    }

    @Test
    public void backAsksBeforeDiscarding() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so anything the positive button posted has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private File saveAndOpenGallery() {
        activity.findViewById(R.id.btn_done).performClick();
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in a one-element array, which the lambda may write into even though captured locals must
        // be effectively final.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(GalleryActivity.class.getName(), started[0].getComponent().getClassName());
        File saved = new File(started[0].getStringExtra("path"));
        assertEquals(AppUtils.posterDir(activity), saved.getParentFile());
        // The saved file must sit directly in posterDir and be named PosterPopArt-, then digits,
        // then .jpg.
        assertTrue(saved.getName().matches("PosterPopArt-\\d+\\.jpg"));
        assertTrue(activity.isFinishing());
        return saved;
    }

    @Test
    public void doneSavesJpegWithStickersAndOpensGallery() {
        // The text tab is opened before saving; the check below expects a white text sticker in
        // the result.
        activity.findViewById(R.id.tab_text).performClick();
        File saved = saveAndOpenGallery();
        Bitmap jpeg = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        assertEquals(60, jpeg.getWidth());
        assertEquals(40, jpeg.getHeight());
        boolean white = false;
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++) {
                int p = jpeg.getPixel(x, y);
                // JPEG compression shifts colours, so near-white is accepted with each channel
                // above 230 instead of requiring an exact match.
                white |= Color.red(p) > 230 && Color.green(p) > 230 && Color.blue(p) > 230;
            }
        assertTrue("the white text sticker is in the saved poster", white);
    }

    @Test
    public void doneShowsInterstitialBeforeGalleryOnceRated() {
        // Stores the disable flag in the preferences file named after the package; the test name
        // ties this state to a rated app.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("disable", true).commit();
        // Zeroed so that a positive value afterwards shows the save path loaded an interstitial.
        InterstitialAdLoader.getInstance().lastLoadTime = 0;
        saveAndOpenGallery();
        assertTrue(InterstitialAdLoader.getInstance().lastLoadTime > 0);
    }

    private static int tone(PosterFilter filter, int pixel, int y) {
        // Four rows of one colour, so a filter that treats rows differently can be read at row y.
        Bitmap source = Bitmap.createBitmap(1, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(pixel);
        return filter.filter(source).getPixel(0, y);
    }

    @Test
    public void posterToneThresholdsBorderAndTitle() {
        PosterFilter filter = new PosterFilter(RuntimeEnvironment.getApplication());
        int[] c = new int[4];
        for (int i = 0; i < 4; i++) c[i] = filter.extras[i].color;
        // Colours sit close to tone boundaries. For example, red and green at 79 give c[0], while
        // red 80 with green 119 already gives c[1].
        assertEquals(c[0], tone(filter, Color.rgb(79, 79, 255), 0));
        assertEquals(c[1], tone(filter, Color.rgb(80, 119, 255), 0));
        assertEquals(c[2], tone(filter, Color.rgb(159, 255, 120), 0));
        assertEquals(c[2], tone(filter, Color.rgb(199, 199, 255), 0));
        // The same colour gives c[2] on row 0 but c[3] on row 1, so the mapping depends on the row
        // and not only on the pixel value.
        assertEquals(c[3], tone(filter, Color.rgb(199, 199, 255), 1));
        assertEquals(c[3], tone(filter, Color.rgb(200, 200, 200), 0));

        filter.flags[0].value = true;
        Bitmap bordered = filter.filter(gradient(100, 60));
        // The border adds 2 px on each side, 100 + 2*2 = 104, and the corner takes c[3].
        assertEquals(100 + 2 * 2, bordered.getWidth());
        assertEquals(c[3], bordered.getPixel(0, 0));

        filter.flags[1].value = true;
        // Two font choices, each checked with the border still on.
        for (int font : new int[]{2, 5}) {
            filter.ranges[0].setSelected(font);
            Bitmap titled = filter.filter(gradient(100, 60));
            // With the border the image is 60 + 2*2 = 64 high, so row 64 is the first row below
            // it; a taller result with c[0] there shows the title band was appended.
            assertTrue(titled.getHeight() > 64);
            assertEquals(c[0], titled.getPixel(2, 64));
        }
    }

    /** The bitmap turned half a turn, so both passes are checked. */
    static Bitmap flip(Bitmap source) {
        // Pixel (x, y) moves to (w-1-x, h-1-y), so applying flip twice returns the input.
        int w = source.getWidth(), h = source.getHeight();
        Bitmap flipped = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) flipped.setPixel(w - 1 - x, h - 1 - y, source.getPixel(x, y));
        return flipped;
    }

    @Test
    public void gammaBlurAndResizeBranches() {
        Bitmap source = gradient(80, 80);
        GammaEffect gamma = new GammaEffect();
        Bitmap same = gamma.filter(source);
        // The default gamma must return a new bitmap with identical pixels, not the input object.
        assertTrue(same != source && same.sameAs(source));
        gamma.params[0].setValue(200);
        // At x 40 of 80 the source red is 40*255/80 = 127; a gamma value of 200 must make it
        // brighter.
        assertTrue(Color.red(gamma.filter(source).getPixel(40, 0)) > Color.red(source.getPixel(40, 0)));

        RadiusBlur blur = new RadiusBlur();
        blur.params[0].setValue(5);
        Bitmap blurred = blur.filter(source);
        assertEquals(80, blurred.getWidth());
        assertFalse(blurred.sameAs(source));
        // A 30-px side is filtered at its own size, not resized.
        Bitmap small = blur.filter(gradient(30, 30));
        assertEquals(30, small.getWidth());
        // A radius past half the side caps the taps; they stay centred, so blurring commutes with a flip.
        blur.params[0].setValue(12);
        Bitmap flippedFirst = blur.filter(flip(gradient(20, 20)));
        Bitmap flippedAfter = flip(blur.filter(gradient(20, 20)));
        assertTrue(flippedFirst.sameAs(flippedAfter));

        ResizeFilter resize = new ResizeFilter();
        resize.params[0].setValue(40);
        // The 80×40 input gives height 20 with the value 40; selecting range 6 then gives width 40
        // instead.
        assertEquals(20, resize.filter(gradient(80, 40)).getHeight());
        resize.ranges[0].setSelected(6);
        assertEquals(40, resize.filter(gradient(80, 40)).getWidth());
    }

    @Test
    public void swatchDrawSharesOnePaletteInTwoOrders() {
        int[] sorted = SwatchLibrary.randomSwatchColors(new Random(3), true);
        int[] colors = SwatchLibrary.randomSwatchColors(new Random(3), false);
        // The same seed with sorting returns the identical array object, so the array is shared
        // and callers must not modify it.
        assertSame(sorted, SwatchLibrary.randomSwatchColors(new Random(3), true));
        int[] a = Arrays.copyOf(sorted, 5), b = Arrays.copyOf(colors, 5);
        Arrays.sort(a);
        Arrays.sort(b);
        // Once sorted by value, the first five entries of both calls match, so both orders hold
        // the same colours.
        assertTrue(Arrays.equals(a, b));
        for (ColorSwatch swatch : SwatchLibrary.swatches)
            for (int i = 1; i < 5; i++) assertTrue(AppUtils.lightness(swatch.sortedColors[i - 1]) <= AppUtils.lightness(swatch.sortedColors[i]));
    }
}
