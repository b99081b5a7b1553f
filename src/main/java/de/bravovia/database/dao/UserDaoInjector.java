/*
 * Fills UserDao's two package-private fields from providers: injectMembers takes one value mapper
 * and one LocalPrefManager on each call and stores them through the static setDao and setSession,
 * which can also be called separately.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import app.prefs.LocalPrefManager;
import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.database.User;

public final class UserDaoInjector implements MembersInjector<UserDao> {
  private final Provider<ValueMapper<User>> cacheProvider;
  private final Provider<LocalPrefManager> sessionProvider;
  public UserDaoInjector(Provider<ValueMapper<User>> cacheProvider, Provider<LocalPrefManager> sessionProvider) {
    this.cacheProvider = cacheProvider;
    this.sessionProvider = sessionProvider;
  }
  @Override
  public void injectMembers(UserDao instance) {
    setDao(instance, cacheProvider.get());
    setSession(instance, sessionProvider.get());
  }
  public static void setDao(UserDao instance, ValueMapper<User> cache) {
    instance.cache = cache;
  }

  public static void setSession(UserDao instance, LocalPrefManager session) {
    instance.session = session;
  }
}
