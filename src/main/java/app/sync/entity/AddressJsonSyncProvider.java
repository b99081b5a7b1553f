/*
 * Dagger factory that returns a new AddressJsonSync on each get call; it holds no state, so one
 * static instance is shared.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class AddressJsonSyncProvider implements Factory<AddressJsonSync> {
  private static final AddressJsonSyncProvider INSTANCE = new AddressJsonSyncProvider();

  @Override
  public AddressJsonSync get() {
    return new AddressJsonSync();
  }

  public static AddressJsonSyncProvider getInstance() {
    return INSTANCE;
  }
}
