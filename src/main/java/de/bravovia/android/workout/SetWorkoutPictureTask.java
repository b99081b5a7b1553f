/*
 * Attaches a picture file to the builder's workout: its absolute path is saved as the workout's
 * temporary picture, and a SyncResources record linking the same path to the workout's id under
 * the table name "workout" is inserted.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.SyncResources;

import java.io.File;

class SetWorkoutPictureTask implements Runnable {
    final WorkoutBuilder builder;
    final File pictureFile;

    SetWorkoutPictureTask(WorkoutBuilder builder, File pictureFile) {
        this.builder = builder;
        this.pictureFile = pictureFile;
    }

    @Override
    public void run() {
        this.builder.workout.setTempPicture(this.pictureFile.getAbsolutePath());
        this.builder.workoutDao.update(this.builder.workout);
        SyncResources syncRes = this.builder.setupDao.createEntity();
        syncRes.setFilePath(this.pictureFile.getAbsolutePath());
        syncRes.setForeignId(this.builder.workout.getId());
        syncRes.setTableName("workout");
        this.builder.setupDao.insert(syncRes);
        // Listeners hear of the update only after both the workout update and the record insert.
        this.builder.notifyWorkoutUpdated(this.builder.workout);
    }
}
