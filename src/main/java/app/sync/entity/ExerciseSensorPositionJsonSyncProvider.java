/*
 * Dagger factory that returns a new ExerciseSensorPositionJsonSync on each get call; because it
 * holds no state, a single static instance serves every caller.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class ExerciseSensorPositionJsonSyncProvider
    implements Factory<ExerciseSensorPositionJsonSync> {
  private static final ExerciseSensorPositionJsonSyncProvider INSTANCE =
      new ExerciseSensorPositionJsonSyncProvider();

  @Override
  public ExerciseSensorPositionJsonSync get() {
    return new ExerciseSensorPositionJsonSync();
  }

  public static ExerciseSensorPositionJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
