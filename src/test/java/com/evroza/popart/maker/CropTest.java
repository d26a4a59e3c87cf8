/*
 * Robolectric tests of the crop screen and its CropImageView, run with native graphics so bitmaps
 * hold real pixels. The shadow below lets the picked file's pixels reach the activity.
 * openWithPicker grants permissions and captures the chooser request, and a test then answers that
 * request through receiveResult. A finished crop is stored in the static FontLibrary.croppedBitmap
 * and the edit screen is started, so the test resets that field first. The view tests lay the view
 * out by hand, drag with synthetic touch events, then read cropRect or the async crop result.
 */
package com.evroza.popart.maker;

import static com.evroza.popart.maker.PosterTest.waitFor;
import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import app.core.FontLibrary;
import com.evroza.popart.maker.activity.CropActivity;
import com.evroza.popart.maker.activity.EditActivity;
import com.evroza.popart.maker.view.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The xhdpi qualifier fixes density at 2, which sets the minimum crop size checked below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CropTest.DecodingMedia.class)
public class CropTest {
    /** Robolectric's MediaStore.Images.Media.getBitmap gives a blank 100x100 bitmap; decode the file as the framework does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Decodes the stream as the framework does, so the test photo keeps its size and its red
         * pixels.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // try-with-resources closes the stream even when decoding fails.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the chooser request from the last openWithPicker call, so a test can answer it with
     * the same intent.
     */
    private ShadowActivity.IntentForResult picker;

    private CropActivity openWithPicker() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        // setup runs the activity through to resume. With permissions already granted, it starts
        // the chooser at once.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // Clearing here means the next started activity a test sees is the edit screen, not the
        // chooser.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void pickRotateAndCropOpensEditScreen() throws Exception {
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The static field outlives a test. Resetting it makes the wait below pass only on this
        // test's crop.
        FontLibrary.croppedBitmap = null;
        CropActivity activity = openWithPicker();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Rotating the 400x300 photo makes it 300x400.
        activity.findViewById(R.id.btn_rotate_right).performClick();
        activity.findViewById(R.id.btn_done).performClick();
        // Cropping runs asynchronously, so the test waits for both the stored bitmap and the
        // launch.
        waitFor(() -> FontLibrary.croppedBitmap != null && shadowOf(activity).peekNextStartedActivity() != null);

        Bitmap cropped = FontLibrary.croppedBitmap;
        // Checks a 3:4 shape. For example, a 300x400 result gives 1200 == 1200.
        assertEquals(cropped.getWidth() * 4, cropped.getHeight() * 3);
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
        assertEquals(EditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPickFinishes() {
        CropActivity activity = openWithPicker();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionsToastOnceEach() {
        // No permissions are granted here, so the activity asks for them instead of opening the
        // chooser.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        // Two denials give two toasts, one for each permission.
        activity.onRequestPermissionsResult(11, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // Drains every started-for-result intent, and none of them may be the chooser.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        }
    }

    private static void drag(CropImageView view, float x0, float y0, float x1, float y1) {
        // Event times 0, 1 and 2 keep the gesture in order. The single move jumps straight to the
        // end point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void cropWindowStaysInsideImageWithMinimumSize() {
        CropImageView view = new CropImageView(app, null);
        view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // A 400x300 bitmap in a 400x400 view is centred at scale 1 with (400 - 300) / 2 = 50 above
        // and below. The window starts on the whole image.
        view.layout(0, 0, 400, 400);
        assertEquals(new RectF(0, 50, 400, 350), view.cropRect);
        // Dragging the right edge by -99 gives right 301, so the window spans 0..301.
        drag(view, 399, 200, 300, 200);     // right edge in
        // The move is clamped to the image. right stops at 400, so left is 400 - 301 = 99, and the
        // height is unchanged.
        drag(view, 150, 200, 1000, 1000);   // move far past the bottom right
        assertEquals(new RectF(99, 50, 400, 350), view.cropRect);
        drag(view, 99, 200, 1000, 200);     // left edge past the right edge
        // The minimum side is 48dp, which is 96px at density 2, so left stops at 400 - 96 = 304.
        float min = 48 * app.getResources().getDisplayMetrics().density;
        assertEquals(new RectF(400 - min, 50, 400, 350), view.cropRect);
        // After a quarter turn the image is 300x400, centred with 50 on each side, and the window
        // covers all of it.
        view.rotateImage(90);
        assertEquals(new RectF(50, 0, 350, 400), view.cropRect);
    }

    private static Bitmap crop(CropImageView view) throws InterruptedException {
        // A one-element array, so the lambda can store the result.
        CropImageView.CropResult[] result = new CropImageView.CropResult[1];
        view.setOnCropImageCompleteListener((v, r) -> result[0] = r);
        view.getCroppedImageAsync();
        waitFor(() -> result[0] != null);
        return result[0].bitmap;
    }

    @Test
    public void flipsMirrorThePixels() throws Exception {
        Bitmap quadrants = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW}; // TL, TR, BL, BR
        for (int i = 0; i < 16; i++) {
            // row = i / 4 and column = i % 4. (i / 8) picks the top or bottom half, and (i % 4) /
            // 2 picks left or right. Example: i = 6 is row 1, column 2, index 1, BLUE.
            quadrants.setPixel(i % 4, i / 4, colors[(i / 8) * 2 + (i % 4) / 2]);
        }
        CropImageView view = new CropImageView(app, null);
        view.setImageBitmap(quadrants);
        view.layout(0, 0, 200, 100);
        // Unflipped, the crop's top-left pixel comes from the top-left quadrant.
        assertEquals(Color.RED, crop(view).getPixel(0, 0));
        view.flipHorizontally = true;
        // The flip flags are plain fields. Rebuilding the matrix makes the next crop use them.
        view.updateImageMatrix(200, 100, true, false);
        // The horizontal mirror brings the top-right quadrant to the left.
        assertEquals(Color.BLUE, crop(view).getPixel(0, 0));
        view.flipHorizontally = false;
        view.flipVertically = true;
        view.updateImageMatrix(200, 100, true, false);
        // With only the vertical flip, the bottom-left quadrant moves to the top.
        assertEquals(Color.GREEN, crop(view).getPixel(0, 0));
    }
}
