/*
 * Shared Dagger factory; get constructs a new RepetitionSync, which injects itself, on every call.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class RepetitionSyncFactory implements Factory<RepetitionSync> {
  private static final RepetitionSyncFactory INSTANCE = new RepetitionSyncFactory();

  public static RepetitionSyncFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public RepetitionSync get() {
    return new RepetitionSync();
  }
}
