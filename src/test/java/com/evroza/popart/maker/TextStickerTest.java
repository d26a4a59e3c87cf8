/*
 * Drives the real EditActivity under Robolectric, with native graphics on a fixed 360×640 dp xhdpi
 * screen, and checks text stickers, the text panel, the edit dialog and the sticker canvas as a
 * user meets them. Each test builds a fresh activity after setting FontLibrary.croppedBitmap to a
 * blank 400×400 bitmap. Helpers send clicks and synthetic multi-pointer touches straight to views
 * and advance the main looper so posted work runs. They find stickers by mapping each sticker's
 * local centre through its matrix, and the tests then read sticker fields, panel widgets, dialogs
 * and rendered pixels.
 */
package com.evroza.popart.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FontAdapter;
import app.core.FontLibrary;
import app.dialog.TextToolPanel;

import com.evroza.popart.maker.activity.EditActivity;
import com.evroza.popart.maker.sticker.Sticker;
import com.evroza.popart.maker.sticker.StickerCanvas;
import com.evroza.popart.maker.sticker.StickerDrawable;
import com.evroza.popart.maker.sticker.TextSticker;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Text stickers, the text panel, the text dialog and the sticker canvas, through the real EditActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextStickerTest {
    EditActivity activity;
    StickerCanvas canvas;

    @Before
    public void setUp() {
        // Set before the activity is built, so it is already in place when setup() runs the
        // creation lifecycle.
        FontLibrary.croppedBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        canvas = activity.canvas;
        idle();
    }

    /**
     * Advances the paused main looper's clock by 500 ms and runs every task due by then, delayed
     * ones included; tests call it after UI steps whose effects are posted.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Clicks the text tab, lets posted work run, and returns the canvas's current sticker cast to
     * TextSticker; this is null if nothing is selected.
     */
    TextSticker openText() {
        activity.bottomTool.textTab.performClick();
        idle();
        return (TextSticker) canvas.getCurrentST();
    }

    /** A touch event with one pointer per (x, y) pair. */
    void touch(int action, float... xy) {
        // Integer division drops a trailing odd value; e.g. (10, 20, 30, 40) gives pointer 0 at
        // (10, 20) and pointer 1 at (30, 40), with ids equal to indices.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event goes straight to the canvas's dispatchTouchEvent, not through the window, so
        // coordinates are canvas-local; both down time and event time are 0.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    void tap(float[] p) {
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        idle();
    }

    /**
     * Maps the sticker's local centre (width/2, height/2) through its matrix into canvas
     * coordinates; e.g. a 100×50 sticker translated by (130, 295) gives (180, 320).
     */
    static float[] centre(Sticker s) {
        float[] p = {s.width / 2f, s.height / 2f};
        s.matrix.mapPoints(p);
        return p;
    }

    @Test
    public void textTabAddsStickerAndSelectionDrivesPanel() {
        TextSticker t = openText();
        TextToolPanel panel = activity.textPanel;
        assertEquals("Poster PopArt", t.text);
        assertEquals(Color.WHITE, t.textPaint.getColor());
        assertTrue(canvas.getWidth() > 0);
        assertArrayEquals(new float[]{canvas.getWidth() / 2f, canvas.getHeight() / 2f}, centre(t), 1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(255, panel.opacitySeekBar.getProgress());
        assertEquals(0, panel.shadowSeekBar.getProgress());

        // Changed on the sticker directly, not through the panel, so the reselection below must
        // copy alpha and shadow back into the seek bars.
        t.textPaint.setAlpha(102);
        t.shadow = 7;
        tap(new float[]{2, 2});
        assertNull(canvas.getCurrentST());
        assertEquals(View.GONE, panel.getVisibility());
        // A tap on a sticker that is not selected selects it without opening the edit dialog;
        // tapForDialog shows that a tap on the already selected one does open it.
        tap(centre(t));
        assertSame(t, canvas.getCurrentST());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(102, panel.opacitySeekBar.getProgress(), 1);
        assertEquals(7, panel.shadowSeekBar.getProgress());

        // With a text sticker selected, the text tab clears the selection and hides the panel at
        // once, without an idle, rather than leaving a new sticker current.
        activity.bottomTool.textTab.performClick();
        assertNull(canvas.getCurrentST());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void colourCellRecoloursAndMarksOnlyItself() {
        TextSticker t = openText();
        TextToolPanel panel = activity.textPanel;
        RecyclerView list = panel.findViewById(R.id.rvListColor);
        idle();
        View cell = list.findViewHolderForAdapterPosition(3).itemView;
        cell.performClick();
        // A second tap before the list is laid out again finds no position and changes nothing.
        cell.performClick();
        // Afterwards exactly one colour item, index 3, is marked selected, and the text paint
        // carries its colour.
        assertEquals(panel.colorItems.get(3).color, t.textPaint.getColor());
        for (int i = 0; i < panel.colorItems.size(); i++) {
            assertEquals(i == 3, panel.colorItems.get(i).selected);
        }
    }

    @Test
    public void fontTabTogglesListAndFontCellSetsTypeface() {
        TextSticker t = openText();
        RecyclerView fonts = activity.textPanel.fontList;
        activity.bottomTool.fontTab.performClick();
        idle();
        assertEquals(View.VISIBLE, fonts.getVisibility());
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(t.textPaint.getTypeface());
        // Position 1 maps to fonts/2.ttf, and the sticker gets the very Typeface object held in
        // FontAdapter's shared cache.
        assertSame(FontAdapter.TypefaceCache.cache.get("fonts/2.ttf"), t.textPaint.getTypeface());
        assertTrue(activity.textPanel.fonts.get(1).selected);
        assertFalse(activity.textPanel.fonts.get(0).selected);
        activity.bottomTool.fontTab.performClick();
        assertEquals(View.INVISIBLE, fonts.getVisibility());
    }

    @Test
    public void opacityShadowAlignAndCase() {
        TextSticker t = openText();
        TextToolPanel panel = activity.textPanel;
        panel.opacityListener.onProgressChanged(panel.opacitySeekBar, 100, true);
        assertEquals(100, t.textPaint.getAlpha());
        assertEquals(100 / 255f, t.getOpacity(), 1e-6);
        panel.shadowSeekBar.setProgress(9);
        // Driven through onStopTrackingTouch, the listener takes the bar's progress 9 as both the
        // sticker's shadow and the paint's shadow-layer radius.
        panel.shadowListener.onStopTrackingTouch(panel.shadowSeekBar);
        assertEquals(9f, t.getShadow(), 0);
        assertEquals(9f, t.textPaint.getShadowLayerRadius(), 0);
        panel.alignLeftButton.performClick();
        assertEquals(Layout.Alignment.ALIGN_NORMAL, t.layout.getAlignment());
        panel.alignRightButton.performClick();
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, t.layout.getAlignment());
        // The case buttons rewrite the stored text itself: 'Poster PopArt' becomes 'POSTER
        // POPART'. The lower-case button then works on that result, and the layout is rebuilt to
        // match.
        panel.upperCaseButton.performClick();
        assertEquals("POSTER POPART", t.text);
        panel.lowerCaseButton.performClick();
        assertEquals("poster popart", t.layout.getText().toString());
    }

    /**
     * Taps the centre of an already selected sticker and expects the latest dialog to be showing
     * with the sticker's text prefilled. It types new text without confirming, leaving Apply or
     * Cancel to the caller.
     */
    Dialog tapForDialog(TextSticker t, String typed) {
        tap(centre(t));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        EditText input = d.findViewById(R.id.edtInput);
        assertEquals(t.text, input.getText().toString());
        input.setText(typed);
        return d;
    }

    @Test
    public void tapOnSelectedTextEditsIt() {
        TextSticker t = openText();
        Dialog d = tapForDialog(t, "Hello");
        d.findViewById(R.id.btnApply).performClick();
        assertFalse(d.isShowing());
        assertEquals("Hello", t.layout.getText().toString());

        d = tapForDialog(t, "Other");
        d.findViewById(R.id.btnCancel).performClick();
        assertFalse(d.isShowing());
        assertEquals("Hello", t.text);

        // An empty text is taken as is: the sticker shrinks to a zero-width box.
        tapForDialog(t, "").findViewById(R.id.btnApply).performClick();
        assertEquals("", t.text);
        assertEquals(0, t.width);
    }

    /**
     * Adds a solid red 100×50 bitmap sticker to the canvas and returns it; the hit tests below
     * expect the sticker added last to be found first.
     */
    StickerDrawable red() {
        Bitmap b = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        StickerDrawable s = new StickerDrawable(new BitmapDrawable(activity.getResources(), b), false);
        canvas.addSticker(s, 1);
        return s;
    }

    @Test
    public void canvasHitTestDragAndFrame() {
        StickerDrawable s = red();
        float[] c = centre(s);
        touch(MotionEvent.ACTION_DOWN, c);
        touch(MotionEvent.ACTION_MOVE, c[0] + 40, c[1] + 30);
        touch(MotionEvent.ACTION_UP, c[0] + 40, c[1] + 30);
        assertArrayEquals(new float[]{c[0] + 40, c[1] + 30}, centre(s), 0.01f);

        StickerDrawable top = red();
        // Relative to c, s now spans x −10..90 and y 5..55, so offset (20, 15) is inside s and,
        // with top placed where s started, inside top too; the later sticker must win.
        tap(new float[]{c[0] + 20, c[1] + 15});
        assertSame(top, canvas.getCurrentST());
        // Offset (85, 30) is still inside s but lies right of top's edge at x +50, so s is picked.
        tap(new float[]{c[0] + 85, c[1] + 30});
        assertSame(s, canvas.getCurrentST());
        tap(new float[]{2, 2});
        assertNull(canvas.getCurrentST());

        // The selection frame lies just outside the sticker and is gone once deselected.
        float[] edge = {c[0] + 40 + s.width / 2f + 1, c[1] + 30};
        tap(centre(s));
        // This point is one pixel right of s's right edge (centre x + 50 + 1), where the white
        // selection frame is drawn while s is selected.
        assertEquals(Color.WHITE, pixel(edge));
        canvas.clearSelection();
        assertEquals(0, pixel(edge));
        assertEquals(Color.RED, pixel(centre(s)));
    }

    /**
     * Renders the whole canvas view into a fresh bitmap and reads one pixel, truncating the
     * coordinates toward zero; a point outside the view makes getPixel throw.
     */
    int pixel(float[] p) {
        Bitmap out = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(out));
        return out.getPixel((int) p[0], (int) p[1]);
    }

    @Test
    public void twoFingersScaleAndRotate() {
        StickerDrawable s = red();
        float[] c = centre(s);
        // The fingers start 40 px apart horizontally about the centre and move to 80 px apart
        // vertically about the same midpoint: scale ×2, rotation 90°, no translation.
        touch(MotionEvent.ACTION_DOWN, c[0] - 20, c[1]);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c[0] - 20, c[1], c[0] + 20, c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0], c[1] - 40, c[0], c[1] + 40);
        // mapVectors ignores translation, so (1, 0) shows scale and rotation alone: length 2,
        // turned to point down the screen's y axis.
        float[] v = {1, 0};
        s.matrix.mapVectors(v);
        assertArrayEquals(new float[]{0, 2}, v, 0.01f);
        assertArrayEquals(c, centre(s), 0.01f);
    }
}
