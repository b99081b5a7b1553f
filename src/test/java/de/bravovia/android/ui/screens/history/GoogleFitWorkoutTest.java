/*
 * Checks that a Google Fit strength session opens the history detail of its workout when its
 * identifier names the user, the workout id and the platform id. The view activity must finish
 * both when it matches and when it does not. HistoryTest builds the session intent and the view
 * activity. The started intent is then built into ActivityHistoryDetail_new, whose workout and
 * layout fields are read directly.
 */
package de.bravovia.android.ui.screens.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.database.Workout;

/**
 * A strength session opened from Google Fit shows its workout in the history detail.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitWorkoutTest extends WithBackend {

    @Test
    public void aGoogleFitSessionOpensItsWorkoutAndAMalformedOneIsRefused() throws Exception {
        Workout workout = HistoryTest.twoWorkouts().get(1);
        long userId = UserManager.getInstance().loadUser().getPlatformID();

        // The identifier is uid, id and pid tokens in that order, joined by semicolons, for
        // example uid:5;id:2;pid:7.
        ActivityViewGoogleFitWorkout view = HistoryTest.openFromGoogleFit(workout, "uid:" + userId + ";id:" + workout.getId() + ";pid:" + workout.getPlatformID());
        Intent detail = shadowOf(view).getNextStartedActivity();
        assertEquals(ActivityHistoryDetail_new.class.getName(), detail.getComponent().getClassName());
        assertTrue(view.isFinishing());

        // Built from the captured intent, so the detail sees the same extras as on a real launch.
        ActivityHistoryDetail_new detailActivity = Robolectric.buildActivity(ActivityHistoryDetail_new.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail stays open, which shows it found the workout from the passed id.
        assertTrue(!detailActivity.isFinishing());
        assertEquals(workout.getId(), detailActivity.workout.getId());
        assertEquals(workout.getName(), ((TextView) detailActivity.workoutLayout.findViewById(R.id.workout_listitem_name_text)).getText().toString());

        // The tokens out of their order: nothing matches and nothing is opened.
        ActivityViewGoogleFitWorkout refused = HistoryTest.openFromGoogleFit(workout, "id:" + workout.getId() + ";uid:" + userId + ";pid:0");
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(refused.isFinishing());
    }
}
