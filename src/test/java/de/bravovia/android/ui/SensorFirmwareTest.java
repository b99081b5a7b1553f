package de.bravovia.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.connection.ServerSyncTest;
import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.backend.StrengthAppController;
import de.bravovia.android.ui.screens.sensor.SensorInfoFragment;
import de.bravovia.android.workout.SensorWorkoutTest;
import sensor.SensorStandIn;

/**
 * A newer firmware on the firmware host is offered for the connected sensor, downloaded and sent to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SensorScanTest.RealTabHost.class, SensorScanTest.RealTabSpec.class})
public class SensorFirmwareTest extends WithBackend {

    SensorStandIn sensor;

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    @Test
    public void aNewerFirmwareIsOfferedDownloadedAndSentToTheSensor() throws Exception {
        // The firmware host has 2.01_r for this sensor, which runs 1.99_r.
        byte[] image = new byte[100];
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        File folder = new File(ServerSyncTest.files, "firmware");
        folder.mkdirs();
        Files.write(new File(folder, SensorWorkoutTest.SERIAL + "_2.01_r.bin").toPath(), image);
        sensor = SensorWorkoutTest.sensorInRange("1.99_r", 80, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityMain main = MainScreens.open();
        // The sensor controller, which checks a connected sensor's firmware, is made by the first
        // workout screen: the user has had one open before.
        StrengthAppController.getInstance();
        SensorInfoFragment screen = SensorScanTest.tapSensorOnSensorScreen(main);

        // Once connected, the new firmware is fetched and offered: a notice over the sensor screen,
        // and the update button on the sensor's page.
        SensorScanTest.await("the firmware notice", () ->
                main.getSupportFragmentManager().findFragmentByTag("NewFirmwareDialog") != null);
        DialogFragment notice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("NewFirmwareDialog");
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreens.idle();
        // The workout screens refresh the sensor's values on each angle sample: no new check follows.
        StrengthAppController.getInstance().refreshSensorCache(0);
        MainScreens.settle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("NewFirmwareDialog"));
        View update = screen.getView().findViewById(R.id.sensor_info_update_button);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        SensorScanTest.await("the image to reach the sensor", () -> sensor.getInstalledImage() != null);
        assertArrayEquals(image, sensor.getInstalledImage());
    }
}
