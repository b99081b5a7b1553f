package app.sync.entity;

import d.b.b_2;

public final class EquipmentJsonSyncProvider implements b_2<EquipmentJsonSync> {
  private static final EquipmentJsonSyncProvider INSTANCE = new EquipmentJsonSyncProvider();

  /**
   * Each call yields a new EquipmentJsonSync; only this provider instance is shared.
   */
  @Override
  public EquipmentJsonSync get() {
    return new EquipmentJsonSync();
  }

  public static EquipmentJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
