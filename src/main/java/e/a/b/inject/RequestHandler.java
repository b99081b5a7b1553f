/*
 * Declares a component that extends CoreComponent with one inject method per client type: the
 * entity sync classes, ImageLoader and ServerRequestTask. Instances are obtained through
 * ComponentHelper.getComponent.
 */
package e.a.b.inject;

import de.bravovia.android.injection.CoreComponent;

import app.image.loader.ImageLoader;
import app.sync.entity.ExerciseJsonSync;
import app.sync.entity.PlannedExerciseSync;
import app.sync.entity.RepetitionSync;
import app.sync.entity.ScheduleSync;
import app.sync.entity.SetSync;
import app.sync.entity.WorkoutJsonSync;
import app.connection.ServerRequestTask;

public interface RequestHandler extends CoreComponent {

    void inject(PlannedExerciseSync plannedExerciseSync);

    void inject(RepetitionSync repetitionSync);

    void inject(ScheduleSync scheduleSync);

    void inject(SetSync setSync);

    void inject(WorkoutJsonSync workoutJsonSync);

    void inject(ExerciseJsonSync exerciseJsonSync);

    void inject(ImageLoader imageLoader);

    void inject(ServerRequestTask serverRequestTask);
}
