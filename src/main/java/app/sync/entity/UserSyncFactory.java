/*
 * Dagger factory that builds a UserSync by passing fresh address and account builders from its two
 * providers into the constructor.
 */
package app.sync.entity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserSyncFactory implements Factory<UserSync> {
  private final Provider<AddressJsonSync> addressSyncProvider;
  private final Provider<UserAccountSync> accountSyncProvider;

  public UserSyncFactory(Provider<AddressJsonSync> addressSyncProvider,
      Provider<UserAccountSync> accountSyncProvider) {
    this.addressSyncProvider = addressSyncProvider;
    this.accountSyncProvider = accountSyncProvider;
  }

  @Override
  public UserSync get() {
    // The constructor receives both builders directly, so no injector step follows.
    return new UserSync(addressSyncProvider.get(), accountSyncProvider.get());
  }

  public static UserSyncFactory create(Provider<AddressJsonSync> addressSyncProvider,
      Provider<UserAccountSync> accountSyncProvider) {
    return new UserSyncFactory(addressSyncProvider, accountSyncProvider);
  }
}
