/*
 * Connects the sensor from SensorWorkoutTest and opens two workouts, checking each time that the
 * how-to activity is started for a result first. Each how-to is built from its recorded intent and
 * its OK button pressed. Its result code and intent are then fed back to the main screen with
 * receiveResult, which lets the waiting workout start. The first pass leaves the do-not-show-again
 * box unchecked, so the settings flag stays false and the how-to comes again before the template.
 * The second pass checks the box, sets the flag and lands in the routine container with the Chest
 * day workout.
 */
package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.screens.sensor.ActivityHowToSensor;
import de.bravovia.android.ui.session.FreeModeFragment;
import de.bravovia.android.ui.session.RoutineModeContainerFragment;
import de.bravovia.android.ui.workouttemplate.TemplateCategoriesFragment;
import de.bravovia.android.workout.SensorWorkoutTest;
import de.bravovia.android.workout.WorkoutManager2;
import sensor.SensorStandIn;

/**
 * The sensor how-to comes before the first workout with a connected sensor; its OK button leads on
 * to the workout.
 */
@RunWith(RobolectricTestRunner.class)
public class HowToSensorTest extends WithBackend {

    /**
     * Kept in a field so that the switchOff rule's supplier can read it once the test has assigned
     * it.
     */
    SensorStandIn sensor;

    /**
     * The rule reads the sensor through a lambda because the field is still null when the rule is
     * created; it is set only inside the test.
     */
    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    @Test
    public void theHowToComesBeforeAWorkoutWithASensorUntilItIsNotToBeShownAgain() throws Exception {
        sensor = SensorWorkoutTest.sensorInRange("1.99_r", 80, false);
        ActivityMain main = MainScreens.open();
        NextExerciseOverlayTest.chestDay();
        SensorBluetoothController sensors = SensorBluetoothController.getInstance();
        assertTrue(sensors.connect(main, SensorWorkoutTest.ADDRESS));
        // The true return of connect does not yet mean a link, so the test waits until exactly one
        // sensor counts as connected.
        SensorScanTest.await("the sensor to connect", () -> sensors.getConnectedCount() == 1);
        SetOverlaysTest.noSpeechEngine();

        // Free mode (drawer "workouts"): the mode screen opens the how-to; OK, without "do not show
        // again", leads on to free mode.
        MainScreens.drawerItem(main, 1);
        MainScreens.idle();
        main.findViewById(R.id.startworkout_button_promode).performClick();
        ShadowActivity.IntentForResult fromMode = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityHowToSensor.class.getName(), fromMode.intent.getComponent().getClassName());
        ActivityHowToSensor first = Robolectric.buildActivity(ActivityHowToSensor.class, fromMode.intent).setup().get();
        first.findViewById(R.id.sensor_how_to_ok).performClick();
        assertTrue(first.isFinishing());
        // The result has to be delivered by hand: receiveResult passes the how-to's result code
        // and intent back to the main screen, as the system would when the how-to closes.
        shadowOf(main).receiveResult(fromMode.intent, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        MainScreens.settle();
        assertTrue(String.valueOf(MainScreens.topFragment(main)), MainScreens.topFragment(main) instanceof FreeModeFragment);
        // With the box unchecked the flag stays false, which is why the template start below opens
        // the how-to again.
        assertFalse(first.settings.isSensorWorkoutCompleted());

        // Back on the templates, the template's start button opens the how-to again, not yet the
        // workout.
        NextExerciseOverlayTest.startOwnTemplate(main);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityHowToSensor.class.getName(), started.intent.getComponent().getClassName());
        // The templates screen is still on top while the how-to is open, so no workout has started
        // yet.
        assertTrue(MainScreens.topFragment(main) instanceof TemplateCategoriesFragment);

        // "Do not show again", OK: the how-to is done and closes.
        ActivityHowToSensor howTo = Robolectric.buildActivity(ActivityHowToSensor.class, started.intent).setup().get();
        ((CheckBox) howTo.findViewById(R.id.sensor_do_not_show_again)).setChecked(true);
        howTo.findViewById(R.id.sensor_how_to_ok).performClick();
        assertTrue(howTo.isFinishing());
        assertTrue(howTo.settings.isSensorWorkoutCompleted());

        // Back on the main screen, the template's workout starts.
        shadowOf(main).receiveResult(started.intent, shadowOf(howTo).getResultCode(), shadowOf(howTo).getResultIntent());
        MainScreens.settle();
        assertTrue(String.valueOf(MainScreens.topFragment(main)), MainScreens.topFragment(main) instanceof RoutineModeContainerFragment);
        // The workout's name comes from the template that chestDay set up.
        assertEquals("Chest day", WorkoutManager2.getInstance(null).getCurrentWorkout().getName());
    }
}
