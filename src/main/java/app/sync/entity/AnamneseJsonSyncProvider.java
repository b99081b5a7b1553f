/*
 * Dagger factory that returns a new AnamneseJsonSync on each get call; it holds no state, so one
 * static instance is shared.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class AnamneseJsonSyncProvider implements Factory<AnamneseJsonSync> {
  private static final AnamneseJsonSyncProvider INSTANCE = new AnamneseJsonSyncProvider();

  @Override
  public AnamneseJsonSync get() {
    return new AnamneseJsonSync();
  }

  public static AnamneseJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
