/*
 * Lets the user pick an image from the device and prepares it for cropping. On creation it wires
 * the rotate, flip, done and back buttons, then either opens the image chooser or asks for storage
 * permissions first, opening the chooser once they are granted. The picked image is decoded,
 * scaled to fit the screen and given to both the shared FontLibrary.previewBitmap and the
 * CropImageView. Done starts an asynchronous crop whose result goes to a CropCallback built around
 * this activity, while a cancelled pick or an undecodable image closes the activity.
 */
package com.evroza.popart.maker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.FontLibrary;
import app.actions.CropCallback;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.view.cropper.CropImageView;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Processing overlay, hidden at setup and shown when a crop starts.
     */
    public View progressView;
    public CropImageView cropView;
    /**
     * Uri of the image returned by the picker, set in onActivityResult.
     */
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setUpView();
    }

    private void setUpView() {
        View btn_rotate_left = findViewById(R.id.btn_rotate_left);
        View btn_flipY = findViewById(R.id.btn_flip_y);
        View btn_flipX = findViewById(R.id.btn_flip_x);
        View btn_rotate_right = findViewById(R.id.btn_rotate_right);

        btn_rotate_left.setOnClickListener(this);
        btn_rotate_right.setOnClickListener(this);
        btn_flipX.setOnClickListener(this);
        btn_flipY.setOnClickListener(this);

        cropView = findViewById(R.id.v_cropView);
        progressView = findViewById(R.id.v_processing);
        progressView.setVisibility(View.GONE);
        View btn_done = findViewById(R.id.btn_done);
        View btn_back = findViewById(R.id.btn_back);
        btn_done.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // All three permissions must already be granted to skip the request. Otherwise the two
        // storage permissions are requested under code 11, which onRequestPermissionsResult
        // checks.
        boolean permission1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean permission2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean permission3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean permissionGranted = permission1 && permission2 && permission3;

        if (permissionGranted) {
            openImagePicker();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
        }
    }

    /**
     * Offers a chooser over content-provider image pickers, with a gallery pick from external
     * media added as an extra initial option. The result arrives in onActivityResult under request
     * code 1.
     */
    public final void openImagePicker() {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");

        Intent mediaPickIntent = new Intent(Intent.ACTION_PICK);
        mediaPickIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent chooserIntent = Intent.createChooser(pickIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{mediaPickIntent});
        startActivityForResult(chooserIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Bitmap photoBitmap = null;

        switch (requestCode) {

            case 1:
                // A cancelled or empty pick closes the activity, since there is nothing to crop.
                if (resultCode != RESULT_OK || intent == null) {
                    finish();
                    return;
                }
                if (resultCode == RESULT_OK && intent != null) {
                    imageUri = intent.getData();
                    try {
                        // If decoding fails, photoBitmap stays null and the activity closes, as
                        // for a cancelled pick.
                        photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (photoBitmap != null) {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int height = displayMetrics.heightPixels;
                        int width = displayMetrics.widthPixels;
                        int bitmapWidth = photoBitmap.getWidth();
                        int bitmapHeight = photoBitmap.getHeight();
                        // The image is scaled uniformly to fit the screen: an image wider in ratio
                        // than the screen scales by width, any other by height. On a 1080x1920
                        // screen, a 2000x1000 photo has ratio 2.0 > 0.5625, so the scale is
                        // 1080/2000 = 0.54, giving 1080x540. A 1000x2000 photo has ratio 0.5, so
                        // the scale is 1920/2000 = 0.96, giving 960x1920. Smaller photos are
                        // enlarged the same way.
                        float scaleWidth = (float) width / (float) bitmapWidth;
                        float scaleHeight = (float) height / (float) bitmapHeight;
                        float scale;

                        // Fit the whole bitmap on the screen
                        if ((float) bitmapWidth / (float) bitmapHeight > (float) width / (float) height) {
                            scale = scaleWidth;
                        } else {
                            scale = scaleHeight;
                        }
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        // Passing false for filter means no bilinear filtering is applied while
                        // scaling.
                        Bitmap resizedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
                        FontLibrary.previewBitmap = resizedBitmap;
                        cropView.setImageBitmap(resizedBitmap);
                    } else {
                        finish();
                    }
                }
                break;
            // Request code 2 is never started in this class; only its non-OK result is acted on,
            // by closing the activity.
            case 2:
                if (resultCode != RESULT_OK) {
                    finish();
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11) {
            boolean permission = false;
            // An empty result array, as when the request is interrupted, counts as denied. A Toast
            // appears once per denied permission, and the chooser opens only if every permission
            // was granted.
            if (grantResults.length > 0) {
                permission = true;
                for (int per : grantResults) {
                    if (per != PackageManager.PERMISSION_GRANTED) {
                        permission = false;
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }

                }
            }

            if (permission) {
                openImagePicker();
            }
        }
    }

    /**
     * Toggles the chosen flip flag on the crop view and rebuilds its image matrix at the view's
     * current size, so a second press of the same button clears the flag again.
     */
    public void flip(boolean isHoriz) {
        if (isHoriz) {
            cropView.flipHorizontally = !cropView.flipHorizontally;
            cropView.updateImageMatrix(cropView.getWidth(), cropView.getHeight(), true, false);
        } else {
            cropView.flipVertically = !cropView.flipVertically;
            cropView.updateImageMatrix(cropView.getWidth(), cropView.getHeight(), true, false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btn_rotate_left:
                cropView.rotateImage(-90);
                break;
            case R.id.btn_rotate_right:
                cropView.rotateImage(90);
                break;
            case R.id.btn_flip_x:
                flip(true);
                break;
            case R.id.btn_flip_y:
                flip(false);
                break;
            case R.id.btn_done:
                // The listener is set before the crop starts so the result reaches CropCallback.
                // The progress overlay is shown here and is not hidden anywhere in this class.
                cropView.setOnCropImageCompleteListener(new CropCallback(this));
                progressView.setVisibility(View.VISIBLE);
                cropView.getCroppedImageAsync();
                cropView.setShowProgressBar(false);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
