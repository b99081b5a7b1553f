/*
 * Dagger factory that returns a new ExerciseCategoryJsonSync on each get call; it holds no state,
 * so one static instance serves every caller.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class ExerciseCategoryJsonSyncProvider implements Factory<ExerciseCategoryJsonSync> {
  private static final ExerciseCategoryJsonSyncProvider INSTANCE =
      new ExerciseCategoryJsonSyncProvider();

  @Override
  public ExerciseCategoryJsonSync get() {
    return new ExerciseCategoryJsonSync();
  }

  public static ExerciseCategoryJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
