package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.TextView;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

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

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    @Test
    public void theSensorsPageShowsTheNameTheSensorReports() throws Exception {
        // The phone knows the sensor as "BRAVOVIA 42"; the sensor has since been named "BRAVOVIA 7".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SensorWorkoutTest.ADDRESS);
        shadowOf(device).setName("BRAVOVIA 42");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket link = shadowOf(socket);
        sensor = new SensorStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder(), "BRAVOVIA 7",
                SensorWorkoutTest.SERIAL, "1.99_r", 60, false);
        sensor.start();
        ActivityMain main = MainScreen.open();
        SensorInfoFragment screen = SensorScanTest.tapSensorOnSensorScreen(main);
        SensorScanTest.await("the sensor's name", () -> "BRAVOVIA 7".equals(
                SensorBluetoothController.getInstance().getConnectedCount() == 1
                        ? SensorBluetoothController.getInstance().getValueCache(0).deviceName : null));
        MainScreen.settle();
        assertEquals("BRAVOVIA 7", ((TextView) screen.getView().findViewById(R.id.sensor_info_name)).getText().toString());
    }
}
