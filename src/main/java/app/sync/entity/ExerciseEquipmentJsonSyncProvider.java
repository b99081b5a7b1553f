package app.sync.entity;

import d.b.b_2;

public final class ExerciseEquipmentJsonSyncProvider implements b_2<ExerciseEquipmentJsonSync> {
  private static final ExerciseEquipmentJsonSyncProvider INSTANCE =
      new ExerciseEquipmentJsonSyncProvider();

  /**
   * Each call yields a new ExerciseEquipmentJsonSync; only this provider instance is shared.
   */
  @Override
  public ExerciseEquipmentJsonSync get() {
    return new ExerciseEquipmentJsonSync();
  }

  public static ExerciseEquipmentJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
