/*
 * Adds a count delta to the manager's open cardio entry at the given time, saves it, invalidates
 * the current set's metrics and notifies listeners; it needs both a current set and an open entry.
 */
package de.bravovia.android.workout;

class UpdateCardioDataTask implements Runnable {

    final WorkoutManager2 manager;
    final long time;
    final int delta;
    UpdateCardioDataTask(WorkoutManager2 manager, long time, int delta) {
        this.manager = manager;
        this.time = time;
        this.delta = delta;
    }
    @Override
    public void run() {
        if(this.manager.currentSet != null && this.manager.currentCardioData != null) {
            double lastDelta = this.manager.currentCardioData.getValue();
            // An entry still at zero more than 3000 ms after its start has its start moved to
            // time; e.g. start 1000 and time 5000 gives start 5000.
            if(lastDelta == 0 && (this.time - this.manager.currentCardioData.getStartDate() > 3000L)) {
                this.manager.currentCardioData.setStartDate(this.time);
            }
            this.manager.currentCardioData.setValue(lastDelta + this.delta);
            this.manager.currentCardioData.setDate(this.time);
            this.manager.cardioDataDao.update(this.manager.currentCardioData);
            this.manager.currentSet.invalidateMetrics();
            this.manager.notifySetUpdated(this.manager.currentSet);
        }
    }
}
