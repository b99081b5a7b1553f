/*
 * Dagger factory that returns a new BodyDataJsonSync on each get call; it holds no state, so one
 * static instance is shared.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class BodyDataJsonSyncProvider implements Factory<BodyDataJsonSync> {
  private static final BodyDataJsonSyncProvider INSTANCE = new BodyDataJsonSyncProvider();

  @Override
  public BodyDataJsonSync get() {
    return new BodyDataJsonSync();
  }

  public static BodyDataJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
