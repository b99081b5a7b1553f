package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;

import app.connection.WithBackend;
import app.sync.ServerConfig;
import de.bravovia.android.R;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.layout.SetLayout;
import de.bravovia.android.ui.screens.analysis.ActivityAnalyzeSets;
import de.bravovia.android.ui.screens.feedback.ActivityWorkoutFeedback;
import de.bravovia.android.ui.session.FreeModeFragment;
import de.bravovia.android.workout.SensorWorkoutTest;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.DataType;
import de.bravovia.database.exercise.SetHelper;
import sensor.SensorStandIn;

/**
 * What the workout screen offers once a free workout is finished: feedback on it, (in offline
 * mode) one share to Facebook as an Open Graph story, and the analysis of its sensor sets.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishFlowTest extends WithBackend {

    SensorStandIn sensor;

    @AfterClass
    public static void onlineAgain() {
        ServerConfig.offlineMode = false;
    }

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    /** The sensor is switched on and connected (its status read is the last step). */
    void connectSensor() throws Exception {
        sensor = SensorWorkoutTest.sensorInRange("1.99_r", 80, false);
        SensorBluetoothController sensors = SensorBluetoothController.getInstance();
        assertTrue(sensors.connect(RuntimeEnvironment.getApplication(), SensorWorkoutTest.ADDRESS));
        until(() -> sensors.getConnectedCount() == 1 && sensors.getValueCache(0).powered);
    }

    /** Runs the main looper while the sensor and the workout thread work. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 200);
            Thread.sleep(100);
            MainScreens.idle();
        }
    }

    @Test
    public void theFinishedWorkoutOpensItsFeedbackIsSharedOnceAndItsSensorSetIsAnalysed() throws Exception {
        MainScreens.startProviders();
        ServerConfig.offlineMode = true;
        ActivityMain main = MainScreens.open();
        FreeModeFragment freeMode = FinishWorkoutTest.openFreeWorkout(main);
        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        Workout workout = manager.getCurrentWorkout();
        Exercise exercise = workout.getPlannedExercises().get(0).getExercises().get(0);
        connectSensor();
        SetOverlaysTest.noSpeechEngine();
        // A set with the sensor: a press on its key, three repetitions, a press; 60 kg entered.
        sensor.perform(SensorStandIn.press(), SensorStandIn.holdStill(), SensorStandIn.repetitions(3, 1.5f, 2000));
        until(sensor::isMeasuring);
        until(() -> manager.getCurrentSet().getRepetitionCount() == 3);
        Set sensorSet = manager.getCurrentSet();
        sensor.perform(SensorStandIn.press());
        until(() -> SetHelper.isFinished(sensorSet) && !sensor.isMeasuring());
        MainScreens.settle();
        FinishWorkoutTest.enterSetData(freeMode, "60", "3");
        // And one by hand (the sensor counts nothing).
        FinishWorkoutTest.setByHand(exercise);
        FinishWorkoutTest.enterSetData(freeMode, "60", "10");
        FinishWorkoutTest.saveFromFinishMenu(main, "Chest day");
        assertTrue(manager.isWorkoutFinished());

        View screen = freeMode.getChildFragmentManager().findFragmentByTag("FreeMode:WorkoutMode").getView();
        View feedback = screen.findViewById(R.id.workout_feedback_button);
        View share = screen.findViewById(R.id.workout_share_button);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals(View.VISIBLE, share.getVisibility());

        feedback.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityWorkoutFeedback.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals((long) workout.getId(), asked.intent.getLongExtra("workoutId", 0));
        // The fragment's request code is the low 16 bits of the activity's.
        assertEquals(0, asked.requestCode & 0xffff);
        // Feedback sent: the button goes.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, feedback.getVisibility());

        // Share: Facebook's share dialog opens (no Facebook app here: its web dialog) with the
        // Open Graph story, and the button goes. The internet permission is granted at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        share.performClick();
        MainScreens.idle();
        Intent dialog = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("share_open_graph", dialog.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getString(NativeProtocol.WEB_DIALOG_ACTION));
        assertEquals(View.GONE, share.getVisibility());

        // The sets' analyze buttons: the sensor set opens its analysis; the set done by hand has
        // no sensor data to analyse.
        shadowOf(main).clearNextStartedActivities();
        ExpandableListView list = screen.findViewById(R.id.workout_listview);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.button_set_analyze).performClick();
        Intent analysis = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAnalyzeSets.class.getName(), analysis.getComponent().getClassName());
        assertEquals((long) sensorSet.getId(), analysis.getLongExtra("set_id", 0));
        View handSet = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertEquals(DataType.MANUAL, ((SetLayout) handSet).getSet().getDataType());
        handSet.findViewById(R.id.button_set_analyze).performClick();
        assertEquals("Only available when done with sensor", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
