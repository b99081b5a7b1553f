/*
 * Walks the current workout's planned exercises, exercises and sets and writes each back through
 * its DAO, then updates the workout itself. When the owning ScheduleSyncTask's finish flag is set
 * it also deletes unfinished sets, then exercises left without sets and planned exercises left
 * without exercises, notifying listeners for removed sets and exercises.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.exercise.SetHelper;

import java.util.concurrent.Callable;

class SyncWorkoutTask implements Callable<Void> {
    final ScheduleSyncTask task;
    SyncWorkoutTask(ScheduleSyncTask task) {
        this.task = task;
    }
    @Override
    public Void call() throws Exception {
        for(PlannedExercise pe : task.manager.currentWorkout.getPlannedExercises()) {
            task.manager.plannedExerciseDao.update(pe);
            for(Exercise ex : pe.getExercises()) {
                task.manager.exerciseDao.update(ex);
                for(Set set : ex.getSets()) {
                    // Finished sets are saved, their repetitions too (removeRepetition queues an
                    // update of each). Unfinished sets are kept unless finishing.
                    if(SetHelper.isFinished(set)) {
                        for(Repetition rep : set.getRepetitions()) {
                            task.manager.removeRepetition(rep);
                        }
                        task.manager.setDao.update(set);
                    } else if(task.finish) {
                        task.manager.setDao.delete(set);
                        task.manager.notifySetCompleted(set);
                    }
                }
                // Exercises and planned exercises are deleted only when their list is empty as
                // read here, after the inner loop has run.
                if(task.finish && ex.getSets().size() == 0) {
                    task.manager.exerciseDao.delete(ex);
                    task.manager.notifyExerciseRemoved(ex);
                }
            }
            if(task.finish && pe.getExercises().size() == 0) {
                task.manager.plannedExerciseDao.delete(pe);
            }
        }
        // The workout update comes last, after all child rows are written.
        task.manager.workoutDao.update(task.manager.currentWorkout);
        return null;
    }
}
