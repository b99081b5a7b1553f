package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.screens.sensor.ActivitySensorIntro;
import de.bravovia.android.ui.screens.sensor.SensorInfoFragment;
import de.bravovia.android.workout.SensorWorkoutTest;
import sensor.SensorStandIn;

/**
 * The sensor setup pages open in place of the sensor screen until a sensor was connected through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SensorScanTest.RealTabHost.class, SensorScanTest.RealTabSpec.class})
public class SensorIntroTest extends WithBackend {

    // The rule reads this field only when it runs, after the test has assigned the sensor.
    SensorStandIn sensor;

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    @Test
    public void theSetupPagesConnectTheSensorAndAreNotShownOnceDone() throws Exception {
        sensor = SensorWorkoutTest.sensorInRange("1.99_r", 60, false);
        // Bluetooth scanning needs location permission, so it is granted before the main screen
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityMain main = MainScreens.open();

        // The drawer's sensor row starts the setup pages.
        MainScreens.drawerItem(main, 3);
        MainScreens.idle();
        // Taking the started intent here removes it from the queue, so the later null check sees
        // only activities started after this point.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySensorIntro.class.getName(), started.getComponent().getClassName());
        // The intro is built from the intent the app sent, so any extras the app set are kept.
        ActivitySensorIntro intro = Robolectric.buildActivity(ActivitySensorIntro.class, started).setup().get();
        MainScreens.idle();

        // "Next" leads through the pages to the sensor list on the fourth, where the sensor is connected.
        ViewPager pager = intro.findViewById(R.id.pager);
        // Three taps move the pager from page 0 to page 3.
        for (int i = 0; i < 3; i++) intro.findViewById(R.id.nav_right).performClick();
        MainScreens.idle();
        assertEquals(3, pager.getCurrentItem());
        // The code relies on getItem returning the page's attached fragment, because its view is
        // read next.
        SensorInfoFragment list = (SensorInfoFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        intro.sendBroadcast(SensorScanTest.found(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SensorWorkoutTest.ADDRESS)));
        MainScreens.idle();
        // Row 0 is the sensor just reported.
        shadowOf((ListView) list.getView().findViewById(R.id.sensor_info_index)).performItemClick(0);
        SensorScanTest.await("the sensor to connect", () -> SensorBluetoothController.getInstance().getConnectedCount() == 1);
        MainScreens.settle();

        // The last page's finish button completes the setup and closes the pages.
        for (int i = 0; i < 3; i++) intro.findViewById(R.id.nav_right).performClick();
        MainScreens.idle();
        assertEquals(6, pager.getCurrentItem());
        intro.findViewById(R.id.tutorial_sensor_finish).performClick();
        // The test reads isFinishing right after the click, so finish must be called within the
        // click itself.
        assertTrue(intro.isFinishing());

        // From now on the drawer's sensor row opens the sensor screen itself.
        MainScreens.drawerItem(main, 3);
        MainScreens.idle();
        // Null means the row started no activity this time.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(MainScreens.topFragment(main) instanceof SensorInfoFragment);
    }
}
