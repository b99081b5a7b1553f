package app.sync.entity;

import d.b.b_2;

public final class CountryJsonSyncProvider implements b_2<CountryJsonSync> {
  private static final CountryJsonSyncProvider INSTANCE = new CountryJsonSyncProvider();

  /**
   * Each call yields a new CountryJsonSync; only this provider is shared.
   */
  @Override
  public CountryJsonSync get() {
    return new CountryJsonSync();
  }

  public static CountryJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
