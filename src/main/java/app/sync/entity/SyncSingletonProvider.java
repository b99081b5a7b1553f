/*
 * Dagger factory for ActivitySync; only the factory is shared, and each get call builds a new
 * ActivitySync.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class SyncSingletonProvider implements Factory<ActivitySync> {
  private static final SyncSingletonProvider INSTANCE = new SyncSingletonProvider();

  @Override
  public ActivitySync get() {
    return new ActivitySync();
  }

  public static SyncSingletonProvider getInstance() {
    return INSTANCE;
  }
}
