/*
 * Makes a set the manager's current set, either the given one or a newly created one added to the
 * manager's list, after recording the previous set's break. It clears the timestamp, cardio entry
 * and open repetition, marks the set as manual or sensor-driven and as cardio or strength from the
 * current exercise, attaches or updates it, and notifies listeners.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Set;
import de.bravovia.database.enums.DataType;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.exercise.ExerciseHelper;

class StartSetTask implements Runnable {
    final WorkoutManager2 manager;
    final Set set;
    final int sensorType;
    StartSetTask(WorkoutManager2 manager, Set set, int sensorType) {
        this.manager = manager;
        this.set = set;
        this.sensorType = sensorType;
    }
    @Override
    public void run() {
        if(this.manager.lastSet != null) {
            // Set break is milliseconds since the last set ended; e.g. ended at 50000, now 80000
            // gives 30000.
            this.manager.lastSet.setSetBreak(System.currentTimeMillis() - this.manager.lastSet.getEndTime());
            this.manager.setDao.update(this.manager.lastSet);
            this.manager.notifySetUpdated(this.manager.lastSet);
        }
        this.manager.timestamp = 0L;
        this.manager.currentCardioData = null;
        this.manager.currentRepetition = null;
        if(this.set != null) {
            this.manager.currentSet = this.set;
        } else {
            this.manager.currentSet = (Set) this.manager.setDao.create();
            this.manager.sets.add(this.manager.currentSet);
        }
        // A sensorType of zero or below means manual entry, and only then is the start time set
        // here; sensor sets get theirs when StartRepetitionTask opens their first repetition.
        if(this.sensorType <= 0) {
            this.manager.currentSet.setStartTime(System.currentTimeMillis());
            this.manager.currentSet.setDataType(DataType.MANUAL);
        } else {
            this.manager.currentSet.setDataType(DataType.SINGLE_SENSOR);
        }
        if(de.bravovia.database.exercise.ExerciseHelper.isCardio(this.manager.currentExercise)) {
            this.manager.currentSet.setExerciseType(SetExerciseType.CARDIO);
        } else {
            this.manager.currentSet.setExerciseType(SetExerciseType.STRENGTH);
        }
        // A given set is updated through the DAO, while a new one is attached to the current
        // exercise instead.
        if(this.set != null) {
            this.manager.setDao.update(this.manager.currentSet);
        } else {
            ExerciseHelper.attachSet(this.manager.currentExercise, this.manager.currentSet);
        }
        // Sets of body-weight exercises are prepared by the builder. All others are simply persisted.
        if(ExerciseHelper.usesBodyWeight(this.manager.currentExercise)) {
            this.manager.getWorkoutBuilder().prepareSet(this.manager.currentSet);
        } else {
            this.manager.setDao.update(this.manager.currentSet);
        }
        this.manager.notifySetAdded(this.manager.currentSet);
    }
}
