package app.sync.entity;

import d.b.b_2;

public final class AnamneseJsonSyncProvider implements b_2<AnamneseJsonSync> {
  private static final AnamneseJsonSyncProvider INSTANCE = new AnamneseJsonSyncProvider();

  /**
   * Each call yields a new AnamneseJsonSync; only this provider is shared.
   */
  @Override
  public AnamneseJsonSync get() {
    return new AnamneseJsonSync();
  }

  public static AnamneseJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
