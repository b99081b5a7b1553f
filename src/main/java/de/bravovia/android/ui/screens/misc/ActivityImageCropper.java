/*
 * Lets the user crop and rotate an image given by URI, saves the crop as a JPEG at most 1000
 * pixels wide, and returns its path to the caller. onCreate reads the intent extras, sets up the
 * crop view and wires the buttons to listener classes in this package. The crop button calls
 * saveCroppedImage, which renders the crop, saves it through saveBitmap, sets the result and
 * finishes. RotateButtonListener reads the package-visible view fields.
 */
package de.bravovia.android.ui.screens.misc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.theartofdev.edmodo.cropper.CropImageView;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import app.sync.ErrorReporter;
import de.bravovia.common.log.AppLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityImageCropper extends AbstractBravoviaActivity {

	private static final String LOG_TAG = ActivityImageCropper.class.getSimpleName();
	CropImageView cropImageView;
	private Button cropButton;
	private Button cancelButton;
    private String imageUri;
    /**
     * Width over height of the frame. A value of 0 means a free frame, whose ratio is taken from
     * the crop rectangle when saving.
     */
    private double aspectRatio;
    View rotateLeftView;
    View rotateRightView;

	final void saveCroppedImage() {

		Intent intent = new Intent();

		double realAspectRatio = aspectRatio;
		if (aspectRatio == 0) {
			Rect cropRect = cropImageView.getCropRect();
			realAspectRatio = (double) cropRect.width() / (double) cropRect.height();
		}

        double scaledAspectRatio = realAspectRatio;
        // A quarter turn swaps the output's sides. For example, 4:3 (1.333) rotated by 90 becomes
        // 0.75, which requests 1000 by 1333.
        if (cropImageView.getRotatedDegrees() == 90 || cropImageView.getRotatedDegrees() == 270) {
            scaledAspectRatio = 1 / realAspectRatio;
        }

		// Retry with a smaller output size whenever memory runs out
		int scaleFactor = 1;
		Bitmap scaledImage = null;
		// At most four attempts are made, with factors 1, 2, 4 and 8. At a ratio of 1.333 they
		// request 1000x750, 500x375, 250x187 and 125x93, and the loop stops at the first non-null
		// bitmap.
		while (scaledImage == null && scaleFactor <= 8) {
			try {
				scaledImage = cropImageView.getCroppedImage(1000 / scaleFactor, (int) ((1000 / scaledAspectRatio) / scaleFactor));
				if (scaledImage != null) {
					AppLog.debug(LOG_TAG, "CroppedImageBounds w:" + scaledImage.getWidth() + " h: " + scaledImage.getHeight());
					if (scaledImage.getWidth() > 1000) {
						scaledImage = Bitmap.createScaledBitmap(scaledImage, 1000, (int) (1000 / scaledAspectRatio), true);
					}
				} else {
					AppLog.warning(LOG_TAG, "Image from ImageCropper was null with scaleFactor: " + scaleFactor);
				}
			} catch (OutOfMemoryError ex) {
				AppLog.warning(LOG_TAG, "Had OutOfMemoryError getting CroppedImage");
				ErrorReporter.report(ex);
			}

			scaleFactor *= 2;
		}

		// If every attempt failed or the file could not be written, the caller gets
		// RESULT_CANCELED. The activity finishes either way.
		String newPath = scaledImage != null ? saveBitmap(scaledImage) : null;
		if (newPath != null) {
			intent.putExtra("croppedPath",
					newPath);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN);

		// Both default to 1, which gives a square frame. Only x and y both 0 leave aspectRatio at
		// 0 and the frame free.
		int x = getIntent().getIntExtra("x", 1);
		int y = getIntent().getIntExtra("y", 1);

		if (x != 0 || y != 0) {
			aspectRatio = (double) x / (double) y;
		}

		// valueOf needs the exact name of a CropShape constant, so a missing or unknown
		// "cropShape" extra throws here.
		CropImageView.CropShape cropShape = CropImageView.CropShape.valueOf(getIntent().getStringExtra("cropShape"));

		setContentView(R.layout.activity_image_cropper);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
		cropImageView.setCropShape(cropShape);

		// A known aspect ratio fixes the crop frame; otherwise it can be resized freely
		if (aspectRatio != 0)
			cropImageView.setAspectRatio(x, y);
		else
			cropImageView.setFixedAspectRatio(false);
		cropButton = (Button) findViewById(R.id.crop_button);
		cancelButton = (Button) findViewById(R.id.cancel_crop_button);
		rotateLeftView = findViewById(R.id.rotate_left);
		rotateRightView = findViewById(R.id.rotate_right);

		imageUri = getIntent().getStringExtra("URI");
		Uri _u = Uri.parse(imageUri);
		cropImageView.setImageUriAsync(_u);

		cropButton.setOnClickListener(new CropButtonListener(this));

		cancelButton.setOnClickListener(new CancelButtonListener(this));

		RotateButtonListener rbListener = new RotateButtonListener(this);
		rotateLeftView.setOnClickListener(rbListener);
		rotateRightView.setOnClickListener(rbListener);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 into the app's external files directory, named by
	 * the current time to the second, and returns the path. It returns null if compress fails, if
	 * opening or writing throws, or if closing fails.
	 */
	private String saveBitmap(Bitmap bitmap) {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		FileOutputStream out = null;
		String outputFile = getExternalFilesDir(null) + "/" + timeStamp + "_cropped.jpg";
		try {
			out = new FileOutputStream(outputFile);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				outputFile = null;
			}
		}
		return outputFile;
	}
}
