/*
 * Dagger factory that returns a new ExerciseEquipmentJsonSync on each get call; it holds no state,
 * so one static instance serves every caller.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class ExerciseEquipmentJsonSyncProvider implements Factory<ExerciseEquipmentJsonSync> {
  private static final ExerciseEquipmentJsonSyncProvider INSTANCE =
      new ExerciseEquipmentJsonSyncProvider();

  @Override
  public ExerciseEquipmentJsonSync get() {
    return new ExerciseEquipmentJsonSync();
  }

  public static ExerciseEquipmentJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
