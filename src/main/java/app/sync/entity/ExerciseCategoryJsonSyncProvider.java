package app.sync.entity;

import d.b.b_2;

public final class ExerciseCategoryJsonSyncProvider implements b_2<ExerciseCategoryJsonSync> {
  private static final ExerciseCategoryJsonSyncProvider INSTANCE =
      new ExerciseCategoryJsonSyncProvider();

  /**
   * Each call yields a new ExerciseCategoryJsonSync; only this provider instance is shared.
   */
  @Override
  public ExerciseCategoryJsonSync get() {
    return new ExerciseCategoryJsonSync();
  }

  public static ExerciseCategoryJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
