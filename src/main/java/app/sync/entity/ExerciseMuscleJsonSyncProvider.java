package app.sync.entity;

import d.b.b_2;

public final class ExerciseMuscleJsonSyncProvider implements b_2<ExerciseMuscleJsonSync> {
  private static final ExerciseMuscleJsonSyncProvider INSTANCE =
      new ExerciseMuscleJsonSyncProvider();

  /**
   * Each call yields a new ExerciseMuscleJsonSync; only this provider instance is shared.
   */
  @Override
  public ExerciseMuscleJsonSync get() {
    return new ExerciseMuscleJsonSync();
  }

  public static ExerciseMuscleJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
