package de.bravovia.android.workout;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.Repetition;
import de.bravovia.database.SensorPosition;
import de.bravovia.database.exercise.SetHelper;

/**
 * Opens a new repetition on the current set at the given time. It does nothing without a current
 * set or when that set has ended: a set that reaches its planned repetitions is stopped while its
 * last repetition is stopped, before the sensor's next repetition starts.
 */
class StartRepetitionTask implements Runnable {
    final WorkoutManager2 manager;
    final long time;
    StartRepetitionTask(WorkoutManager2 manager, long time) {
        this.manager = manager;
        this.time = time;
    }

    @Override
    public void run() {
        if(this.manager.currentSet != null && !SetHelper.isFinished(this.manager.currentSet)) {
            this.manager.currentRepetition = (Repetition) this.manager.repetitionDao.create();
            AppLog.debug("WorkoutManager", "Started Repetition");
            // Every repetition gets a freshly constructed SensorPosition.
            SensorPosition sensorPos = new SensorPosition();
            AppLog.verbose("WorkoutManager", "Rep set SensorPos: ("+ sensorPos.getId() + ") " + sensorPos.getName());
            this.manager.currentRepetition.setSensorPosition(sensorPos);
            this.manager.currentRepetition.setStartDate(this.time);
            // Only the first repetition sets the set's start time. Later repetitions leave it
            // unchanged.
            if(this.manager.currentSet.getRepetitionListSize() == 0) {
                this.manager.currentSet.setStartTime(this.time);
            }
            // Adding to the set comes last, after the repetition is fully initialised.
            SetHelper.addRepetition(this.manager.currentSet, this.manager.currentRepetition);
        }
    }
}
