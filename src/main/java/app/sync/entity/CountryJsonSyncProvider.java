/*
 * Dagger factory that returns a new CountryJsonSync on each get call; it holds no state, so one
 * static instance is shared.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class CountryJsonSyncProvider implements Factory<CountryJsonSync> {
  private static final CountryJsonSyncProvider INSTANCE = new CountryJsonSyncProvider();

  @Override
  public CountryJsonSync get() {
    return new CountryJsonSync();
  }

  public static CountryJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
