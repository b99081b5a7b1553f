package app.sync.entity;

import d.b.b_2;

public final class BodyDataJsonSyncProvider implements b_2<BodyDataJsonSync> {
  private static final BodyDataJsonSyncProvider INSTANCE = new BodyDataJsonSyncProvider();

  /**
   * Each call yields a new BodyDataJsonSync; only this provider is shared.
   */
  @Override
  public BodyDataJsonSync get() {
    return new BodyDataJsonSync();
  }

  public static BodyDataJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
