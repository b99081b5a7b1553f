/*
 * Dagger factory that returns a new BodySegmentJsonSync on each get call; it holds no state, so a
 * single static instance is shared.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class BodySegmentJsonSyncProvider implements Factory<BodySegmentJsonSync> {
  private static final BodySegmentJsonSyncProvider INSTANCE = new BodySegmentJsonSyncProvider();

  @Override
  public BodySegmentJsonSync get() {
    return new BodySegmentJsonSync();
  }

  public static BodySegmentJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
