/*
 * Base fragment for choosing, cropping and delivering a picture. ChangePictureDialogFragment
 * offers gallery or camera, and its listeners call the static pickFromGallery or launchCamera with
 * the dialog's parent. These first request any missing permission (request codes 1 and 0) and
 * otherwise start the gallery chooser or the camera (activity request codes 2 and 1).
 * onActivityResult turns either result into a URI string and starts ActivityImageCropper with
 * request code 3, whose result is decoded into a bitmap and handed to onImageCropped. Subclasses
 * supply the crop shape and output size; the camera's file path is kept in a static field between
 * the launch and its result.
 */
package de.bravovia.android.ui.freemode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.ui.dialogs.PermissionDeniedDialog;
import de.bravovia.android.ui.screens.misc.ActivityImageCropper;
import de.bravovia.common.log.AppLog;
import e.a.a.ui.dialog.BaseDialogFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class PicturePickerFragment extends AbstractFragment implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {
    // Fields
    protected static String currentImagePath;
    /**
     * The last decoded crop result, which is also passed to onImageCropped.
     */
    protected Bitmap croppedBitmap;

    /**
     * URI of a picked or captured image waiting to be cropped; it is set and consumed within a
     * single onActivityResult call.
     */
    private String pendingUri = null;

    // Methods
    static protected void launchCamera(Fragment callingFragment) {
        // Camera Permission
        if (android.support.v4.content.ContextCompat.checkSelfPermission(callingFragment.getActivity(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request permission if not existing
            callingFragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            // Launch Intent otherwise
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Only proceeds when some app can handle image capture; otherwise nothing happens and
            // no message is shown.
            if (takePictureIntent.resolveActivity(callingFragment.getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;

                // A failed file creation is logged and shown to the user, and photoFile stays null,
                // so the camera is not started.
                try {
                    photoFile = createImageFile(callingFragment);
                    // Static, so one camera path is shared by every instance; a second camera
                    // launch before the first result arrives overwrites it.
                    currentImagePath = photoFile.getAbsolutePath();
                    AppLog.debug("IMAGE_PATH", currentImagePath);
                } catch (IOException ex) {
                    AppLog.errorWithCause("IMAGE_PATH", "Could not create image file", ex);
                    Toast.makeText(callingFragment.getActivity(), "Could not create image file", Toast.LENGTH_LONG).show();
                }

                if (photoFile != null) {
                    // The camera app gets a FileProvider content URI under the app's authority,
                    // and EXTRA_OUTPUT points it at that file, so case 1 of onActivityResult reads
                    // the photo through currentImagePath.
                    Uri photoUri = FileProvider.getUriForFile(callingFragment.getActivity(),
                            CommonUtils.getFileProviderAuthority(callingFragment.getContext()),
                            photoFile);

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Request code 1 routes the result to case 1 of onActivityResult on
                    // callingFragment.
                    callingFragment.startActivityForResult(takePictureIntent, 1);
                }
            }
        }
    }

    static protected void pickFromGallery(Fragment callingFragment) {
        // Storage Permissions
        if (android.support.v4.content.ContextCompat.checkSelfPermission(callingFragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request permission if not existing
            callingFragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            // Launch Intent otherwise
            Intent intent = new Intent();
            // Accepts any image type through ACTION_GET_CONTENT, wrapped in a chooser; request
            // code 2 leads to case 2 of onActivityResult.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            // Let the user choose an image
            callingFragment.startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                    2);
        }
    }

    /**
     * Creates an empty .jpg in the app's external pictures directory. The name carries a Locale.US
     * timestamp, and createTempFile adds a unique number after the trailing underscore so files
     * created in the same second do not clash. Throws IOException when the file cannot be created.
     */
    private static File createImageFile(Fragment callingFragment) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = callingFragment.getActivity().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results of all three requests are ignored, leaving pendingUri null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera wrote to currentImagePath, so a file URI is built from that path.
                    pendingUri = "file://" + currentImagePath;
                    break;

                case 2:
                    // Gallery result: the chosen content URI, kept as a string for the cropper.
                    Uri resultUri = data.getData();
                    pendingUri = resultUri.toString();
                    break;

                case 3:
                    // Crop result: the cropper reports a file path in the "croppedPath" extra,
                    // which is decoded as ARGB_8888 and passed on along with its File. pendingUri
                    // stays null here, so no new crop is started.
                    String croppedPath = data.getStringExtra("croppedPath");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    croppedBitmap = BitmapFactory.decodeFile(croppedPath, options);
                    onImageCropped(croppedBitmap, new File(croppedPath));

                    break;
            }

            if (pendingUri != null) {
                // A null output size becomes 0 by 0 and is passed to the cropper unchanged as x
                // and y.
                Point bounds = getCropOutputSize();
                if (bounds == null) {
                    bounds = new Point(0, 0);
                }

                startCropper(this, pendingUri, getCropShape(),
                        bounds.x, bounds.y);

                // Cleared so a later result does not restart the crop with a stale URI.
                pendingUri = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // These codes match the ones passed to requestPermissions in launchCamera (0) and
        // pickFromGallery (1); other codes are ignored.
        switch (requestCode) {
            case 0: { // Camera permission
                // An empty grantResults array, as after an interrupted request, counts as denied;
                // when the permission is granted the camera flow is retried at once.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera(this);
                } else {
                    // If the system would still show a rationale, the user only denied this
                    // request and gets a toast; otherwise the denial counts as permanent and a
                    // dialog is shown with the request code.
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        // Display a Toast to notify user and advice to grant permission
                        Toast.makeText(getActivity(), R.string.toast_camera_permission_denied, Toast.LENGTH_LONG).show();
                    } else {
                        // Show Permanently denied permission dialog
                        PermissionDeniedDialog dialog = PermissionDeniedDialog.newInstance(requestCode);
                        dialog.show(getChildFragmentManager(), "CameraPermissionPermanentlyDeniedDialog");
                    }
                }
                break;
            }
            case 1: { // read storage permission
                // Storage gets the same handling, retrying pickFromGallery when granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery(this);
                } else {
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // Display a Toast to notify user and advice to grant permission
                        Toast.makeText(getActivity(), R.string.toast_read_storage_permission_denied, Toast.LENGTH_LONG).show();
                    } else {
                        // Show Permanently denied permission dialog
                        PermissionDeniedDialog dialog = PermissionDeniedDialog.newInstance(requestCode);
                        dialog.show(getChildFragmentManager(), "ReadStoragePermissionPermanentlyDeniedDialog");
                    }
                }
                break;
            }
        }
    }

    /**
     * Passes the source URI, the crop shape's enum name and the output size as extras; request
     * code 3 brings the result back to case 3 of onActivityResult.
     */
    private static void startCropper(Fragment callingFragment, String uri, CropImageView.CropShape cropShape, int outputX, int outputY) {
        // Launch activity with cropping extras for the selected file
        Intent intent = new Intent(callingFragment.getActivity(), ActivityImageCropper.class);
        intent.putExtra("URI", uri);
        intent.putExtra("cropShape", cropShape.name());
        intent.putExtra("x", outputX);
        intent.putExtra("y", outputY);
        callingFragment.startActivityForResult(intent, 3);
    }

    /**
     * Receives the decoded bitmap and the File of the cropped image.
     */
    protected abstract void onImageCropped(Bitmap croppedBitmap, File outputWorkingDir);

    protected abstract CropImageView.CropShape getCropShape();

    /**
     * A null return is turned into 0 by 0 before the cropper starts.
     */
    protected abstract Point getCropOutputSize();

    /**
     * Picture-source dialog whose parent is the fragment whose child fragment manager shows it;
     * the click listeners start the camera or gallery flow on that parent.
     */
    public static class ChangePictureDialogFragment extends BaseDialogFragment {
        Fragment parent;

        @SuppressLint("InflateParams")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Stored so the click listeners can reach it through the dialog.
            parent = getParentFragment();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Dialog Title
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated with a null root because the builder hosts the views, which is why
            // InflateParams is suppressed.
            View titleLayout = inflater.inflate(R.layout.dialog_title, null);
            TextView titleTv = (TextView) titleLayout.findViewById(R.id.dialog_title);
            titleTv.setText(getText(R.string.dialog_profile_pic_title));

            builder.setCustomTitle(titleLayout);

            // Dialog Content
            View dialogView = inflater.inflate(R.layout.dialog_profile_pic, null);
            TextView galleryTv = (TextView) dialogView.findViewById(R.id.profile_pic_gallery);
            TextView cameraTv = (TextView) dialogView.findViewById(R.id.profile_pic_camera);

            // Set Click Listeners
            galleryTv.setOnClickListener(new GalleryClickListener(this));
            cameraTv.setOnClickListener(new CameraClickListener(this));

            builder.setView(dialogView);

            // Set Buttons
            builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));

            // The show listener needs the built dialog, so it is attached after create.
            final AlertDialog dialog = builder.create();

            // Text Styling
            dialog.setOnShowListener(new DialogShowListener(this, dialog));

            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();

            Resources resources = getResources();
            int dividerColor = resources.getColor(R.color.bravovia_id_20);

            // Divider Styling
            int dividerId = resources.getIdentifier("titleDivider", "id", "android");
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(dividerColor);
            }
        }
    }
}
