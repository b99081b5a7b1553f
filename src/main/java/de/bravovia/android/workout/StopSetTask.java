/*
 * Closes the current set of a WorkoutManager2. It drops an unfinished last repetition, then fixes
 * the repetition count, data type, times, sample rate, load and stop reason. It saves the set,
 * invalidates the exercise metrics, notifies listeners, and decides whether the exercise ends.
 * Finally it refreshes statistics and restarts the mode for ROUTINE without a next set or for
 * cardio.
 */
package de.bravovia.android.workout;

import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.enums.DataType;
import de.bravovia.database.enums.RepetitionType;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.enums.SetStopReason;
import de.bravovia.database.exercise.SetHelper;

class StopSetTask implements Runnable {

    final WorkoutManager2 workout;

    final int sampleCount;

    final double sampleRate;

    final SetStopReason stopReason;

    StopSetTask(WorkoutManager2 workout, int sampleCount, double sampleRate, SetStopReason stopReason) {
        this.workout = workout;
        this.sampleCount = sampleCount;
        this.sampleRate = sampleRate;
        this.stopReason = stopReason;
    }

    @Override
    public void run() {
        // One wall-clock value is taken up front and used for every time fallback below.
        final long timestamp = System.currentTimeMillis();
        boolean endExercise = false;

        try {
            if (this.workout.currentRepetition != null) {
                this.workout.loadSet(timestamp, false);

                if (this.workout.currentRepetition.getType() == RepetitionType.NONE) {

                    WorkoutExecutor.getInstance().waitUntilIdle();

                    // Remove last repetition, if it was not finished.
                    SetHelper.removeRepetition(this.workout.currentSet, this.workout.currentRepetition);
                    AppLog.warning("WorkoutManager", "Discarded last Rep due to not finised");
                }
            }
        } catch (Exception e1) {
            // Any failure while closing the repetition is only logged, so the set is still closed.
            AppLog.warning("WorkoutManager", "Could not stop Repetition, normal if training without sensor. Cause: " + e1.toString());
        }

        this.workout.validateRepetitions(this.workout.currentSet);

        AppLog.debug("WorkoutManager", "Set stopped, setting Repetition count from: " + this.workout.currentSet.getRepetitionCount() + " setting it to: "
                + this.workout.currentSet.getRepetitions().size());
        int partialCount = this.workout.countPartialRepetitions();
        // Counts full repetitions only: 10 repetitions with 2 partial ones give 8.
        this.workout.currentSet.setRepetitionCount(this.workout.currentSet.getRepetitions().size() - partialCount);

        // A single-sensor set that produced no samples is recorded as manual.
        if (this.workout.currentSet.getDataType() == DataType.SINGLE_SENSOR && this.sampleCount == 0) {
            this.workout.currentSet.setDataType(DataType.MANUAL);
        }

        if (this.workout.currentSet.getExerciseType() == SetExerciseType.STRENGTH) {
            // For strength sets: with samples but no counted repetitions, start and end both
            // become now. Otherwise the end is the manager's timestamp when it is non-zero, and
            // now when it is zero.
            if (this.workout.currentSet.getRepetitionCount() == 0 && this.sampleCount > 0) {
                this.workout.currentSet.setStartTime(Long.valueOf(timestamp));
                this.workout.currentSet.setEndTime(Long.valueOf(timestamp));
            } else if (this.workout.timestamp != 0) {
                this.workout.currentSet.setEndTime(this.workout.timestamp);
            } else {
                this.workout.currentSet.setEndTime(timestamp);
            }
        } else {
            this.workout.currentSet.setEndTime(timestamp);
        }

        this.workout.currentSet.setSampleRate(this.sampleRate);
        // The actual load is always taken from the planned load.
        this.workout.currentSet.setLoad(this.workout.currentSet.getPlanLoad());
        // With no samples and no counted repetitions, the planned count is used: a plan of 12
        // gives 12.
        if (this.sampleCount == 0 && this.workout.currentSet.getRepetitionCount() == 0) {
            this.workout.currentSet.setRepetitionCount(this.workout.currentSet.getPlanRepetitions());
        }

        this.workout.currentSet.setStopReason(this.stopReason);
        // Saved before notifySetUpdated and notifySetChanged.
        this.workout.setDao.save(this.workout.currentSet);

        this.workout.currentSet.getExercise().invalidateMetrics();

        this.workout.notifySetUpdated(this.workout.currentSet);
        try {
            // An exercise ends when there is no next set. If no exercise is current, the exception
            // is printed and endExercise stays false.
            if (this.workout.getNextSet() == null) {
                endExercise = true;
            }
        } catch (WorkoutManager2.NoCurrentExerciseException e) {
            e.printStackTrace();
        }

        // lastSet must be updated before notifySetChanged runs.
        this.workout.lastSet = this.workout.currentSet;
        this.workout.notifySetChanged(this.workout.currentSet, endExercise);

        if (this.workout.currentSet.getRepetitionListSize() > 0) {
            WorkoutManager2.updateRepetitionStatistics(this.workout.currentSet);
        }

        try {
            // Uses the same precedence as the start task: ROUTINE without a next set, or any
            // cardio set.
            if (this.workout.mode == WorkoutMode.ROUTINE && this.workout.getNextSet() == null
                    || this.workout.currentSet.getExerciseType() == SetExerciseType.CARDIO) {
                this.workout.startMode(this.workout.mode, this.sampleCount);
            }
        } catch (WorkoutManager2.NoCurrentExerciseException e) {
            e.printStackTrace();
        }
    }
}
