/*
 * Dagger factory that returns a new ExerciseMuscleJsonSync on each get call; it holds no state, so
 * a single static instance serves every caller.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class ExerciseMuscleJsonSyncProvider implements Factory<ExerciseMuscleJsonSync> {
  private static final ExerciseMuscleJsonSyncProvider INSTANCE =
      new ExerciseMuscleJsonSyncProvider();

  @Override
  public ExerciseMuscleJsonSync get() {
    return new ExerciseMuscleJsonSync();
  }

  public static ExerciseMuscleJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
