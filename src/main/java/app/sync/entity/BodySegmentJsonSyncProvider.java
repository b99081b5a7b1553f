package app.sync.entity;

import d.b.b_2;

public final class BodySegmentJsonSyncProvider implements b_2<BodySegmentJsonSync> {
  private static final BodySegmentJsonSyncProvider INSTANCE = new BodySegmentJsonSyncProvider();

  /**
   * Each call yields a new BodySegmentJsonSync; only this provider instance is shared.
   */
  @Override
  public BodySegmentJsonSync get() {
    return new BodySegmentJsonSync();
  }

  public static BodySegmentJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
