/*
 * Saves the manager's current exercise and current planned exercise, then notifies listeners that
 * the exercise finished.
 */
package de.bravovia.android.workout;

class SaveExerciseTask implements Runnable {

    final WorkoutManager2 workout;

    SaveExerciseTask(WorkoutManager2 workout) {
        this.workout = workout;
    }

    @Override
    public void run() {
        this.workout.exerciseDao.save(this.workout.currentExercise);
        this.workout.plannedExerciseDao.save(this.workout.currentPlannedExercise);
        this.workout.notifyExerciseFinished(this.workout.currentExercise);
    }
}
