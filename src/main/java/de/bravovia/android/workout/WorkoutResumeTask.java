/*
 * Resumes a given workout as the manager's current one, filling in a start date if it has none.
 * For a workout already marked running, the last started set is looked up and the session is
 * rebuilt around it. A new set is added; the old set becomes lastSet if finished, or else is made
 * current, gets its last repetition restored and is stopped. A workout not yet running is simply
 * marked running. In both cases the builder is pointed at the workout last.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutException;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.SetStopReason;
import de.bravovia.database.exercise.SetHelper;

import java.util.Calendar;
import java.util.List;

class WorkoutResumeTask implements Runnable {

    final WorkoutManager2 manager;
    final Workout workout;

    WorkoutResumeTask(final WorkoutManager2 manager, final Workout workout) {
        this.manager = manager;
        this.workout = workout;
    }

    @Override
    public void run() {
        manager.clearSession();
        manager.currentWorkout = workout;
        // An existing start date is kept; only a missing one is set to the current time.
        if (manager.currentWorkout.getStartDate() == null) {
            manager.currentWorkout.setStartDate(Calendar.getInstance().getTimeInMillis());
        }
        if (manager.currentWorkout.isRunning() == true) {
            manager.workoutDao.update(manager.currentWorkout);
            AppLog.debug("WorkoutManager", "Started Workout");
            manager.notifyWorkoutStarted(manager.currentWorkout);
            Set set = manager.findLastStartedSet(manager.currentWorkout);
            if (set != null) {
                try {
                    // In FREE mode, the new set goes on the same exercise as the last started set;
                    // otherwise, it goes on the manager's next exercise.
                    if (manager.mode == WorkoutMode.FREE) {
                        manager.addSet(set.getExercise());
                    } else {
                        manager.addSet(manager.getNextExercise());
                    }
                    if (SetHelper.isFinished(set)) {
                        manager.lastSet = set;
                    } else {
                        manager.currentSet = set;
                        // The size check guards the last-index read below, and timestamp takes
                        // that repetition's end date.
                        if (set.getRepetitionListSize() != 0) {
                            manager.validateRepetitions(set);
                            List<Repetition> reps = set.getRepetitions();
                            manager.currentRepetition = reps.get(reps.size() - 1);
                            manager.timestamp = manager.currentRepetition.getEndDate();
                        }
                        // An unfinished set is closed with zero values and reason NONE after its
                        // state has been restored.
                        manager.stopSet(0.0, SetStopReason.NONE, 0);
                    }
                } catch (WorkoutException e) {
                    e.printStackTrace();
                }
            }

        } else {
            manager.currentWorkout.setIsRunning(true);
            manager.workoutDao.update(manager.currentWorkout);
            AppLog.debug("WorkoutManager", "Started Workout");
            manager.notifyWorkoutStarted(manager.currentWorkout);
        }
        manager.builder.resumeWorkout(manager.currentWorkout.getId());
    }

}
