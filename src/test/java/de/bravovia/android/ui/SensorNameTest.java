package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.screens.sensor.SensorInfoFragment;
import de.bravovia.android.workout.SensorWorkoutTest;
import sensor.SensorStandIn;

/**
 * The connected sensor's page shows the name the sensor itself reports, not the one the phone has cached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SensorScanTest.RealTabHost.class, SensorScanTest.RealTabSpec.class})
public class SensorNameTest extends WithBackend {

    SensorStandIn sensor;

    // The rule reads the sensor through a supplier because the field is null when rules are built
    // and only set inside the test.
    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    @Test
    public void theSensorsPageShowsTheNameTheSensorReports() throws Exception {
        // The sensor reports "BRAVOVIA 42"; the phone still knows it as "BRAVOVIA 7".
        sensor = SensorWorkoutTest.sensorInRange("1.99_r", 60, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Caching "BRAVOVIA 7" gives the page a different name to fall back on, so the final check
        // can tell the reported name from the cached one.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SensorWorkoutTest.ADDRESS)).setName("BRAVOVIA 7");
        ActivityMain main = MainScreens.open();
        SensorInfoFragment screen = SensorScanTest.tapSensorOnSensorScreen(main);
        // The value cache is read only once exactly one sensor is connected; until then the
        // comparison is against null and the wait keeps running the main looper, failing after 30
        // seconds.
        SensorScanTest.await("the sensor's name", () -> "BRAVOVIA 42".equals(
                SensorBluetoothController.getInstance().getConnectedCount() == 1
                        ? SensorBluetoothController.getInstance().getValueCache(0).deviceName : null));
        // The page is settled after the name reaches the cache and before its view is read.
        MainScreens.settle();
        assertEquals("BRAVOVIA 42", ((TextView) screen.getView().findViewById(R.id.sensor_info_name)).getText().toString());
    }
}
