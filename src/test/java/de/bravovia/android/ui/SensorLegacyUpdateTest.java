package de.bravovia.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.bluetooth.BluetoothInterface;
import de.bravovia.android.ui.screens.sensor.ActivityLegacyUpdate;
import de.bravovia.android.ui.screens.sensor.SensorInfoFragment;
import de.bravovia.android.workout.SensorWorkoutTest;
import sensor.SensorStandIn;

/**
 * A sensor with the old firmware does not answer the connection; the app offers the legacy update,
 * which flashes the bundled image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SensorScanTest.RealTabHost.class, SensorScanTest.RealTabSpec.class,
        SensorLegacyUpdateTest.RedialSocket.class})
public class SensorLegacyUpdateTest extends WithBackend {

    /**
     * Robolectric hands every RFCOMM socket the same shadow, which once closed never connects
     * again; on a device each dial gets a new socket. Here the link stays open so it can be dialled again.
     */
    @Implements(BluetoothSocket.class)
    public static class RedialSocket extends ShadowBluetoothSocket {
        @Implementation
        @Override
        protected void close() {
        }
    }

    SensorStandIn sensor;

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    @Test
    public void aConnectionThatTimesOutOffersTheLegacyUpdate() throws Exception {
        sensor = SensorWorkoutTest.sensorInRange("1.92", 80, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityMain main = MainScreens.open();
        SensorInfoFragment screen = SensorScanTest.tapSensorOnSensorScreen(main);

        // The connection times out, and the legacy update opens for the sensor.
        Intent[] started = new Intent[1];
        SensorScanTest.await("the legacy update", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(ActivityLegacyUpdate.class.getName()));
        assertEquals(SensorWorkoutTest.ADDRESS, started[0].getStringExtra("mac"));
        ActivityLegacyUpdate update = Robolectric.buildActivity(ActivityLegacyUpdate.class, started[0]).setup().get();
        update.findViewById(R.id.upgrade_continue_layout).performClick();
        SensorScanTest.await("the upgrade to complete", () -> update.getString(R.string.upgrade_complete)
                .equals(((TextView) update.findViewById(R.id.sensor_upgrade_title)).getText().toString()));
        try (InputStream bundled = update.getAssets().open("SensorSoftware1.95_r.bin")) {
            assertArrayEquals(bundled.readAllBytes(), sensor.getInstalledImage());
        }
        // The update closes its link, so the link's worker thread ends.
        SensorScanTest.await("the link's worker to end",
                () -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof BluetoothInterface));
    }
}
