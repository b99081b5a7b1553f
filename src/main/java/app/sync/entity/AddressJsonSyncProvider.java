package app.sync.entity;

import d.b.b_2;

public final class AddressJsonSyncProvider implements b_2<AddressJsonSync> {
  private static final AddressJsonSyncProvider INSTANCE = new AddressJsonSyncProvider();

  /**
   * Each call yields a new AddressJsonSync; only this provider is shared.
   */
  @Override
  public AddressJsonSync get() {
    return new AddressJsonSync();
  }

  public static AddressJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
