package app.sync.entity;

import d.b.b_2;

public final class ExerciseSensorPositionJsonSyncProvider
    implements b_2<ExerciseSensorPositionJsonSync> {
  private static final ExerciseSensorPositionJsonSyncProvider INSTANCE =
      new ExerciseSensorPositionJsonSyncProvider();

  /**
   * Each call yields a new ExerciseSensorPositionJsonSync; only this provider instance is shared.
   */
  @Override
  public ExerciseSensorPositionJsonSync get() {
    return new ExerciseSensorPositionJsonSync();
  }

  public static ExerciseSensorPositionJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
