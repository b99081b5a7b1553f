/*
 * Dagger factory that returns a new EquipmentJsonSync on each get call; it holds no state, so a
 * single static instance is shared.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class EquipmentJsonSyncProvider implements Factory<EquipmentJsonSync> {
  private static final EquipmentJsonSyncProvider INSTANCE = new EquipmentJsonSyncProvider();

  @Override
  public EquipmentJsonSync get() {
    return new EquipmentJsonSync();
  }

  public static EquipmentJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
