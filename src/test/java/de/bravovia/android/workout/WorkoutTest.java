package de.bravovia.android.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.enums.ExerciseType;
import de.bravovia.database.enums.SetStopReason;

/**
 * A free workout is recorded the way the workout screens drive the manager and the
 * finished workout with its set is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    @Test
    public void aFreeWorkoutWithOneSetIsFinishedAndStored() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        // The catalogue arrives through sync, which creates each specification by its remote id.
        ExerciseSpecification spec = db.getExerciseSpecificationDao().create(1L);
        spec.setEnName("Bench Press");
        spec.setExerciseType(ExerciseType.STRENGTH);
        spec.setEquipmentCategory(EquipmentCategory.FREE_WEIGHTS);
        db.getExerciseSpecificationDao().update(spec);

        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        WorkoutManager2.WorkoutBuilder builder = manager.getWorkoutBuilder();
        // FreeModeFragment: a fresh build, a new free workout and the picked exercise.
        builder.reset();
        builder.createWorkout("Free Workout");
        builder.createExercise(spec);
        // ProModeFragment: the built workout is started.
        Workout workout = builder.buildWorkout();
        manager.startWorkout(workout);
        Exercise exercise = manager.getCurrentWorkout().getPlannedExercises().get(0).getExercises().get(0);
        manager.setMode(WorkoutMode.FREE);
        // A tap on the exercise selects it; taps on the start wheel start and stop a manual set.
        manager.addSet(exercise);
        manager.stopMode(WorkoutMode.FREE, SetStopReason.USER_APP, 0);
        Set set = manager.getCurrentSet();
        manager.stopMode(WorkoutMode.FREE, SetStopReason.USER_APP, 0);
        // SetDataOverlay's confirmStrength: load and reps entered by the user.
        builder.setSetLoad(set, 60.0);
        builder.setSetCounts(set, 10, 0);
        // WorkoutSaveDialog's save finishes the workout.
        manager.selectExerciseIndex(0);
        assertTrue(manager.isWorkoutFinished());

        db.resetCaches();
        Workout stored = db.getWorkoutDao().findById(workout.getId());
        assertEquals("Free Workout", stored.getName());
        assertTrue(stored.isFinished());
        Exercise storedExercise = stored.getPlannedExercises().get(0).getExercises().get(0);
        assertEquals(spec.getId(), storedExercise.getExerciseSpecification().getId());
        assertEquals(1, storedExercise.getSets().size());
        Set storedSet = storedExercise.getSets().get(0);
        assertEquals(10, storedSet.getRepetitionCount());
        assertEquals(60.0, storedSet.getLoad(), 0.001);
        assertNotNull(storedSet.getEndTime());
    }
}
