package de.bravovia.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.connection.WithBackend;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.fragments.settings.PreferencesFragment;
import de.bravovia.android.ui.screens.sensor.SensorInfoFragment;
import de.bravovia.android.workout.SensorWorkoutTest;
import sensor.SensorStandIn;

/**
 * The settings' sensor brightness is applied to the LED of the connected sensor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SensorScanTest.RealTabHost.class, SensorScanTest.RealTabSpec.class})
public class SensorBrightnessTest extends WithBackend {

    // The rule reads this field through a supplier when it runs, so it sees the sensor assigned
    // during the test, not the null held at construction.
    SensorStandIn sensor;

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    // Depth-first search that returns the first SeekBar in the tree. It returns null for a null
    // view, a plain view, or a group that holds none.
    static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) return (SeekBar) view;
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            SeekBar found = seekBar(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theBrightnessSliderDimsTheSensorsLed() throws Exception {
        sensor = SensorWorkoutTest.sensorInRange("1.99_r", 60, false);
        // Android's Bluetooth scanning needs location permission, so it is granted before any
        // screen scans.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityMain main = MainScreens.open();
        SensorInfoFragment screen = SensorScanTest.tapSensorOnSensorScreen(main);
        SensorScanTest.await("the sensor to connect", () -> SensorBluetoothController.getInstance().getConnectedCount() == 1);

        // The settings' slider moved to its lowest point: 30 percent of the sensor's first colour (3, 209, 168).
        MainScreens.drawerItem(main, 6);
        // The cast holds only while drawer position 6 is the settings screen.
        PreferencesFragment settings = (PreferencesFragment) MainScreens.topFragment(main);
        // Preference rows exist only while they are on screen, so the slider is searched for only
        // after scrolling to it.
        settings.scrollToPreference("pref_sensor_brightness");
        MainScreens.settle();
        // The first SeekBar in the settings tree is taken as the brightness slider.
        SeekBar slider = seekBar(settings.getView());
        assertTrue("no brightness slider", slider != null);
        slider.setProgress(0);
        SensorScanTest.await("the LED to dim", () -> sensor.getLed()[6] == 63);
        byte[] led = sensor.getLed();
        assertArrayEquals(new byte[]{1, 63, 50}, new byte[]{led[5], led[6], led[7]});
    }
}
