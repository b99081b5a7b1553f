/*
 * Shared Dagger factory; get builds a new UserAccountSync each time, with no dependencies.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class UserAccountSyncFactory implements Factory<UserAccountSync> {
  private static final UserAccountSyncFactory INSTANCE = new UserAccountSyncFactory();

  public static UserAccountSyncFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public UserAccountSync get() {
    return new UserAccountSync();
  }
}
