/*
 * Feeds a batch of angle samples to the manager one at a time, dropping the whole batch when no
 * repetition is open.
 */
package de.bravovia.android.workout;

class AddSensorDataTask implements Runnable {
    final WorkoutManager2 manager;
    final float[] samples;

    AddSensorDataTask(WorkoutManager2 manager, float[] samples) {
        this.manager = manager;
        this.samples = samples;
    }

    @Override
    public void run() {
        if (this.manager.currentRepetition != null) {
            for(float angle : samples) {
                this.manager.addAngle(angle);
            }
        }
    }
}
