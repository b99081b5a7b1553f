/*
 * Sets the exercise child builder on a PlannedExerciseSync through a static helper, which
 * PlannedExerciseSyncFactory calls after construction.
 */
package app.sync.entity;

import dagger.MembersInjector;

public final class PlannedExerciseInjector implements MembersInjector<PlannedExerciseSync> {
  @Override
  public void injectMembers(PlannedExerciseSync instance) {
    // members are set through the static inject methods
    throw new UnsupportedOperationException();
  }

  public static void injectChild(PlannedExerciseSync instance, ExerciseJsonSync child) {
    instance.childSync = child;
  }
}
