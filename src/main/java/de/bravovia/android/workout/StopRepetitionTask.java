/*
 * Closes the manager's open repetition at the given time: the collected angle data is copied onto
 * it and the buffer reset, missing range of motion and speed are derived, the end date and
 * finished flag are set, and the repetition goes to manager.removeRepetition.
 */
package de.bravovia.android.workout;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.exercise.RepetitionAngles;
import de.bravovia.database.metrics.Statistics;

class StopRepetitionTask implements Runnable {
    final WorkoutManager2 manager;
    final long time;
    final boolean finishSet;
    StopRepetitionTask(WorkoutManager2 manager, long time, boolean finishSet) {
        this.manager = manager;
        this.time = time;
        this.finishSet = finishSet;
    }

    @Override
    public void run() {
        if(this.manager.currentRepetition != null) {
            RepetitionAngles.setAngleList(this.manager.currentRepetition, this.manager.angleData);
            this.manager.resetAngleData();
            // rom and speed count as missing when null or exactly 0, so values from SetRomTask or
            // SetSpeedTask are kept; rom is filled first, from the range of the stored angles.
            if(this.manager.currentRepetition.getRom() == null || this.manager.currentRepetition.getRom() == 0D)  {
                this.manager.currentRepetition.setRom(Statistics.range(this.manager.currentRepetition.getAngles()));
            }
            if(this.manager.currentRepetition.getSpeed() == null || this.manager.currentRepetition.getSpeed() == 0D) {
                this.manager.currentRepetition.setSpeed(Statistics.meanVelocity(this.manager.currentRepetition));
            }

            // timestamp keeps the end time of the last closed repetition.
            this.manager.timestamp = this.time;
            this.manager.currentRepetition.setEndDate(this.time);
            this.manager.currentRepetition.setFinished(true);

            AppLog.debug("WorkoutManager", "Stopped Repetition");

            // finishSet only adds a set-updated notification for the current set.
            if(finishSet) {
                this.manager.notifySetUpdated(this.manager.currentSet);
            }
            this.manager.removeRepetition(this.manager.currentRepetition);
        }
    }
}
