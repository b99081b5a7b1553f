/*
 * Lets the user crop and rotate an image whose URI string arrives in the "URI" intent extra, then
 * writes the crop as a JPEG into the app's external files directory. The crop button runs
 * startCrop, which obtains a bitmap, hands it to saveBitmapToFile and returns the saved path as
 * the "croppedPath" extra with RESULT_OK. Cancel, a crop that never yields a bitmap, and a failed
 * save all end with RESULT_CANCELED.
 */
package de.bravovia.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageView;

import app.sync.ErrorReporter;
import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityImageCropper extends Activity {

    private static final String TAG = ActivityImageCropper.class.getSimpleName();
    private CropImageView cropImageView;
    private Button cropButton, cancelButton;
    private String imageUri; // the original image
    private View rotateLeftView;
    private View rotateRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the cropper uses the whole screen.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_cropper);

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cropImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cropButton = (Button) findViewById(R.id.crop_button);
        cancelButton = (Button) findViewById(R.id.cancel_crop_button);
        rotateLeftView = findViewById(R.id.rotate_left);
        rotateRightView = findViewById(R.id.rotate_right);

        imageUri = getIntent().getStringExtra("URI");
        Uri uri = Uri.parse(imageUri);

        cropImageView.setImageUriAsync(uri);

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCrop();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // One listener serves both rotate views and tells them apart by identity; a click from any
        // other view does nothing. The two views rotate by 90 degrees in opposite directions.
        View.OnClickListener rotateListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( view.equals(rotateLeftView) )
                    cropImageView.rotateImage(-90);
                else if( view.equals(rotateRightView) )
                    cropImageView.rotateImage(90);
            }
        };

        rotateLeftView.setOnClickListener(rotateListener);
        rotateRightView.setOnClickListener(rotateListener);
    }

    private void startCrop() {
        // The requested size halves on each retry: 1000, 500, 250, then 125 pixels per side, so
        // there are at most four attempts. The loop stops at the first non-null bitmap. An
        // OutOfMemoryError is logged and reported, and it counts as a failed attempt rather than
        // ending the loop.
        final int maxDimen = 1000;
        Intent intent = new Intent();

        Bitmap finalImage = null;
        // Retry with smaller sizes while no image could be cropped
        for (int scaleFactor = 1; finalImage == null && scaleFactor <= 8; scaleFactor *= 2) {
            try {
                finalImage = cropImageView.getCroppedImage(maxDimen / scaleFactor, maxDimen / scaleFactor);
                if (finalImage != null) {
                    AppLog.debug(TAG, "CroppedImageBounds w:" + finalImage.getWidth() + " h: " + finalImage.getHeight());
                    // Only the width is checked; a crop wider than 1000 pixels is resized to
                    // exactly 1000 by 1000, whatever its original proportions.
                    if(finalImage.getWidth() > 1000) {
                        finalImage = Bitmap.createScaledBitmap(finalImage, 1000, 1000, true);
                    }
                } else
                    AppLog.warning(TAG, "Image from ImageCropper was null with scaleFactor: " + scaleFactor);
            } catch (OutOfMemoryError outOfMemoryError) {
                AppLog.warning(TAG, "Had OutOfMemoryError getting CroppedImage");
                ErrorReporter.report(outOfMemoryError, false);
            }
        }
        // Saving is skipped when all attempts gave null; on every path the activity finishes with
        // a result set.
        String saveTo = finalImage != null ? saveBitmapToFile(finalImage) : null;
        if (saveTo != null) {
            intent.putExtra("croppedPath", saveTo);
            setResult(Activity.RESULT_OK, intent);
        }
        else
            setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private String saveBitmapToFile(Bitmap croppedImage) {
        // The name is the current time in the pattern yyyyMMdd_HHmmss plus "_cropped.jpg", so two
        // saves within the same second use the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String path = getExternalFilesDir(null) + File.separator + timeStamp + "_cropped.jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // The bitmap is written as JPEG at quality 100. A false return from compress, or any
            // exception, yields null, which startCrop turns into RESULT_CANCELED. The finally
            // block closes the stream on every path, including the early returns.
            if (!croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if(fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }
}
