package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.screens.sensor.SensorInfoFragment;
import de.bravovia.android.workout.SensorWorkoutTest;
import sensor.SensorStandIn;

/**
 * The sensor screen scans for sensors, connects the one picked and shows what it reads from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SensorScanTest.RealTabHost.class, SensorScanTest.RealTabSpec.class})
public class SensorScanTest extends WithBackend {

    /** Robolectric's own TabHost keeps tabs in a list and never builds their content: the real one runs instead. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    SensorStandIn sensor;

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    /** The system's broadcast for a device found by the scan. */
    static Intent found(BluetoothDevice device) {
        return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
    }

    /** With the setup done, the drawer's sensor row opens the sensor screen; the scan finds the sensor, which is tapped. */
    static SensorInfoFragment tapSensorOnSensorScreen(ActivityMain main) {
        AppNavigationController.getInstance().prefs.setSensorConnectCompleted();
        MainScreens.drawerItem(main, 3);
        SensorInfoFragment screen = (SensorInfoFragment) MainScreens.topFragment(main);
        main.sendBroadcast(found(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SensorWorkoutTest.ADDRESS)));
        MainScreens.idle();
        shadowOf((ListView) screen.getView().findViewById(R.id.sensor_info_index)).performItemClick(0);
        return screen;
    }

    /** Handles the main looper until condition holds. */
    static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            MainScreens.idle();
            Thread.sleep(100);
        }
    }

    static String name(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.sensor_info_item_name)).getText().toString();
    }

    @Test
    public void aScanListsTheSensorFirstWhichConnectsAndShowsItsFirmwareAndBattery() throws Exception {
        sensor = SensorWorkoutTest.sensorInRange("1.99_r", 60, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice headset = adapter.getRemoteDevice("00:AA:BB:CC:DD:EE");
        shadowOf(headset).setName("Headset");
        ActivityMain main = MainScreens.open();
        AppNavigationController.getInstance().prefs.setSensorConnectCompleted();

        // The drawer's sensor row opens the sensor screen, which starts a scan.
        MainScreens.drawerItem(main, 3);
        SensorInfoFragment screen = (SensorInfoFragment) MainScreens.topFragment(main);
        assertTrue(adapter.isDiscovering());
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        main.sendBroadcast(found(headset));
        main.sendBroadcast(found(adapter.getRemoteDevice(SensorWorkoutTest.ADDRESS)));
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        MainScreens.idle();
        ListView list = screen.getView().findViewById(R.id.sensor_info_index);
        // Every named device is listed (the screen's scanEnabled is on), the sensor before the other one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("BRAVOVIA 42", name(list, 0));
        assertEquals("Headset", name(list, 1));

        // Picking it connects; its page shows the firmware and battery it reports, and no charging
        // time (it is not charging).
        shadowOf(list).performItemClick(0);
        await("the sensor to connect", () -> SensorBluetoothController.getInstance().getConnectedCount() == 1
                && SensorBluetoothController.getInstance().getValueCache(0).batteryLevel == 60);
        MainScreens.settle();
        assertEquals("1.99_r", ((TextView) screen.getView().findViewById(R.id.sensor_info_firmware)).getText().toString());
        assertEquals(main.getString(R.string.battery_percent, 60),
                ((TextView) screen.getView().findViewById(R.id.sensor_info_battery)).getText().toString());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.sensor_info_charging_row).getVisibility());
        // The toolbar's battery icon shows the band of 50 to 74 percent.
        ImageView battery = main.findViewById(R.id.iv_battery);
        assertEquals(R.drawable.ic_battery_3_4, shadowOf(battery.getDrawable()).getCreatedFromResId());

        // The page's button disconnects the sensor; the page then offers to connect it again.
        TextView button = screen.getView().findViewById(R.id.sensor_info_connect_button);
        button.performClick();
        await("the page to offer connecting", () -> main.getString(R.string.connect_sensor_short).equals(button.getText().toString()));
    }
}
