/*
 * Begins a new count-delta cardio entry for the manager's current set at the given time, closing
 * any entry still open. The previous entry is removed if it never counted anything and otherwise
 * saved; the new entry starts and ends at time, is tied to the set and persisted, and the set's
 * metrics are invalidated before listeners hear of it. Without a current set nothing happens.
 */
package de.bravovia.android.workout;

import de.bravovia.database.SetCardioData;
import de.bravovia.database.enums.CardioExerciseMetric;

class StartCardioDataTask implements Runnable {
    final WorkoutManager2 manager;
    final long time;
    StartCardioDataTask(WorkoutManager2 manager, long time) {
        this.manager = manager;
        this.time = time;
    }

    @Override
    public void run() {
        if (this.manager.currentSet != null) {
            // Only the first entry after StartSetTask, which clears currentCardioData, moves the
            // set's start time.
            if(this.manager.currentCardioData == null) {
                this.manager.currentSet.setStartTime(this.time);
            }
            if(this.manager.currentCardioData != null) {
                if(this.manager.currentCardioData.getValue() == 0D) {
                    this.manager.cardioDataDao.remove(this.manager.currentCardioData);
                } else {
                    // An entry last touched under 3000 ms before time gets its date pushed to
                    // time; e.g. date 10000 and time 12000 moves it to 12000, while time 14000
                    // leaves it at 10000.
                    if(time - this.manager.currentCardioData.getDate() < 3000L) {
                        this.manager.currentCardioData.setDate(this.time);
                    }
                    this.manager.cardioDataDao.update(this.manager.currentCardioData);
                }
                this.manager.currentCardioData = null;
            }
            this.manager.currentCardioData = (SetCardioData) this.manager.cardioDataDao.create();
            this.manager.currentCardioData.setDataType(CardioExerciseMetric.COUNT_DELTA);
            this.manager.currentCardioData.setStartDate(this.time);
            this.manager.currentCardioData.setDate(this.time);
            this.manager.currentCardioData.setSet(this.manager.currentSet);
            this.manager.cardioDataDao.update(this.manager.currentCardioData);
            this.manager.currentSet.invalidateMetrics();
            this.manager.notifySetUpdated(this.manager.currentSet);
        }
    }
}
