/*
 * Drives the profile picture flow from the permission request through camera and gallery to
 * cropping and upload. It then compares the stored picture in the app with the one on the backend.
 * The storage permission is first refused for good, which must lead to the app's settings page.
 * After that, storage and camera permissions are granted. A camera activity is registered so the
 * capture intent resolves. pick and answer act as the outside app, reading the started request and
 * feeding a result back. The cropped file's bytes are finally checked against both the host's
 * image URL and the user image directory.
 */
package de.bravovia.android.ui.profile;

import static de.bravovia.android.ui.MainScreens.dialog;
import static de.bravovia.android.ui.MainScreens.finished;
import static de.bravovia.android.ui.MainScreens.idle;
import static de.bravovia.android.ui.MainScreens.rpc;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.api.error.ErrorCode;
import app.connection.ConnectionCreateTempAccount;
import app.connection.ProfilePictureUploadTask;
import app.connection.WithBackend;
import app.image.loader.ServerConnector;
import app.sync.ServerConfig;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.android.ui.screens.misc.ActivityImageCropper;

/**
 * A profile picture taken with the camera or picked from the gallery, cropped and uploaded to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest extends WithBackend {

    @Before
    public void startProviders() {
        MainScreens.startProviders();
    }

    @Test
    public void aPickedAndCroppedPictureIsUploadedAndBecomesTheUsersPicture() throws Exception {
        ServerConnector.getInstance().createTempAccount();
        assertEquals(ErrorCode.NO_ERROR, finished(ConnectionCreateTempAccount.class));
        ActivityMain main = MainScreens.openMain();
        main.findViewById(R.id.profile_block).performClick();
        ProfileFragment profile = (ProfileFragment) MainScreens.topFragment(main);

        // Without the storage permission the gallery asks for it; a lasting refusal leads to the app's settings.
        profile.getView().findViewById(R.id.profile_picture).performClick();
        dialog(profile, "ChangePictureDialog").findViewById(R.id.profile_pic_gallery).performClick();
        // Robolectric records the request. The ACTION_REQUEST_PERMISSIONS activity is the system
        // prompt, and the DENIED result is delivered by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ((AlertDialog) dialog(profile, "ReadStoragePermissionPermanentlyDeniedDialog")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The settings intent is checked and the started list cleared, so later lookups see only
        // the camera and gallery requests.
        shadowOf(main).clearNextStartedActivities();
        // Granting both permissions up front lets the camera and gallery requests start without
        // another prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // The camera writes its photo to the file the app hands it; the cropper gets that file.
        ResolveInfo camera = new ResolveInfo();
        // Registering a ResolveInfo for ACTION_IMAGE_CAPTURE makes the capture intent resolve to
        // an activity; the package and class names are made up.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent shot = pick(profile, R.id.profile_pic_camera);
        assertNotNull(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The test takes the first file in the app's external pictures directory as the one the
        // camera was told to write into.
        File photo = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0];
        writePicture(photo);
        // The camera answers with no data intent (null). The app passes the photo to the cropper
        // as a file URI in the URI extra.
        assertEquals("file://" + photo.getAbsolutePath(), answer(main, shot, null).getStringExtra("URI"));

        // The gallery answers with a picture file; that one is cropped and uploaded.
        Intent gallery = pick(profile, R.id.profile_pic_gallery);
        // The gallery request is wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePicture(picked);
        // Answering with a file URI makes the app start ActivityImageCropper as its next request.
        Intent crop = answer(main, gallery, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(ActivityImageCropper.class.getName(), crop.getComponent().getClassName());

        // The cropper is built from the app's own intent and run through setup. Clicking crop
        // finishes it with RESULT_OK and the cropped file's path in croppedPath.
        ActivityImageCropper cropper = Robolectric.buildActivity(ActivityImageCropper.class, crop).setup().get();
        cropper.findViewById(R.id.crop_button).performClick();
        ShadowActivity shadowCropper = shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, shadowCropper.getResultCode());
        File cropped = new File(shadowCropper.getResultIntent().getStringExtra("croppedPath"));
        // The upload's result is listened for before it starts, since it may end within the next step.
        ErrorCode[] upload = new ErrorCode[1];
        // The listener sees every finished request and keeps only the ProfilePictureUploadTask's
        // code.
        ServerConnector.getInstance().addRequestListener((task, code) -> {
            if (task instanceof ProfilePictureUploadTask) upload[0] = code;
        });
        // Handing the cropper's result back to the main activity starts the upload.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowCropper.getResultIntent());
        // While the upload runs, the profile can't be left.
        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_picture_upload_in_progress), ShadowToast.getTextOfLatestToast());
        assertEquals(profile, MainScreens.topFragment(main));
        // Polls until the listener has recorded a code.
        MainScreens.waitFor(() -> upload[0] != null);
        assertEquals(ErrorCode.NO_ERROR, upload[0]);
        // idle() lets the main thread apply the finished upload before the picture file's name is
        // read.
        idle();

        // The stand-in keeps the file under the name it gave the user's picture, and so does the app.
        String name = UserManager.getInstance().getPictureFile().getName();
        JSONObject user = rpc("syncUser", new JSONObject()).getJSONObject("user").getJSONObject("o");
        assertEquals(name, user.getJSONObject("picture").getString("val"));
        byte[] content = Files.readAllBytes(cropped.toPath());
        // The same bytes must come back from the host's image URL and lie in the server's user
        // image directory under that name.
        assertArrayEquals(content, new URL(ServerConfig.host + "/app/images/user/" + name).openStream().readAllBytes());
        assertArrayEquals(content, Files.readAllBytes(new File(ServerConfig.userImageDir, name).toPath()));
    }

    /** Opens the picture dialog, clicks the source and returns the request it starts. */
    static Intent pick(ProfileFragment profile, int source) {
        profile.getView().findViewById(R.id.profile_picture).performClick();
        dialog(profile, "ChangePictureDialog").findViewById(source).performClick();
        // getNextStartedActivityForResult takes the oldest request not yet read. Because earlier
        // requests were cleared or consumed, this is the chosen source's request.
        return shadowOf(profile.getActivity()).getNextStartedActivityForResult().intent;
    }

    /** Answers the request and returns the next one started (the cropper). */
    static Intent answer(ActivityMain main, Intent request, Intent result) {
        // The result always goes back as RESULT_OK; idle() lets the app react and start its next
        // request.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    static void writePicture(File file) throws Exception {
        // A 300 by 200 solid red bitmap, written as a PNG at quality 100, gives the flow a
        // readable image file.
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
