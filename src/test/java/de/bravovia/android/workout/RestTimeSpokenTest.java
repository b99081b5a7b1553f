package de.bravovia.android.workout;

import static de.bravovia.android.workout.SensorWorkoutTest.await;
import static de.bravovia.android.workout.SensorWorkoutTest.drive;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.connection.ServerSyncTest;
import app.connection.SyncJobs;
import app.connection.WithBackend;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.backend.StrengthAppController;
import de.bravovia.android.ui.session.ProModeFragment;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.SetStopReason;

/**
 * The audio feedback at a set's end: the planned break is spoken in minutes and seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class RestTimeSpokenTest extends WithBackend {

    @Test
    public void theBreakOfAFinishedSetIsSpokenInMinutesAndSeconds() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        // A signed-in user and the catalogue's exercise, as after the start screens and sync.
        ServerSyncTest.createTempAccount();
        UserManager.getInstance().loadUser();
        SyncJobs.syncCatalogue();
        ExerciseSpecification spec = db.getExerciseSpecificationDao().findById(1L);
        drive(() -> {
            WorkoutManager2 manager = WorkoutManager2.getInstance(null);
            // PreferencesFragment: the voice "Text to speech".
            manager.observer.setPreference("pref_audio_feedback_engine", "TTS");
            WorkoutManager2.WorkoutBuilder builder = manager.getWorkoutBuilder();
            builder.reset();
            builder.createWorkout("Free Workout");
            builder.createExercise(spec);
            Workout workout = builder.buildWorkout();
            manager.startWorkout(workout);
            manager.setMode(WorkoutMode.FREE);
            // ProModeFragment.onCreate hands itself to the controller as its screen (not shown here).
            StrengthAppController controller = StrengthAppController.getInstance();
            controller.setUiController(new ProModeFragment());
            controller.setWorkoutMode(WorkoutMode.FREE);
            Exercise exercise = manager.getCurrentWorkout().getPlannedExercises().get(0).getExercises().get(0);
            // AddSetsOverlay: one set with a break of 1:30.
            builder.addSetWithDetails(exercise, 1, 8, 60.0, 90000);
            // Two taps on the start wheel start and stop the set.
            manager.addSet(exercise);
            manager.stopMode(WorkoutMode.FREE, SetStopReason.USER_APP, 0);
            manager.stopMode(WorkoutMode.FREE, SetStopReason.USER_APP, 0);
            await("the break to be spoken", () -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                    && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList()
                    .contains("Rest time: 1 minute and 30 seconds"));
        });
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList()
                .contains("Rest time: 1 minute and 30 seconds"));
    }
}
