/*
 * Fills UserAccountDao's userAccounts field with a value mapper from a provider; injectMembers
 * takes one value per call and hands it to the static setDao, whose dao parameter holds that
 * mapper.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.database.UserAccount;

public final class UserAccountDaoInjector implements MembersInjector<UserAccountDao> {
  private final Provider<ValueMapper<UserAccount>> daoProvider;
  public UserAccountDaoInjector(Provider<ValueMapper<UserAccount>> daoProvider) {
    this.daoProvider = daoProvider;
  }
  @Override
  public void injectMembers(UserAccountDao instance) {
    setDao(instance, daoProvider.get());
  }
  public static void setDao(UserAccountDao instance, ValueMapper<UserAccount> dao) {
    instance.userAccounts = dao;
  }
}
