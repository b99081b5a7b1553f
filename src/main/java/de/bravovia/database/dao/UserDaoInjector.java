package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import app.prefs.LocalPrefManager;
import dagger.MembersInjector;
import de.bravovia.database.User;

public final class UserDaoInjector implements MembersInjector<UserDao> {
  /**
   * Stores the injected mapper as the cache returned by getCache.
   */
  public static void setDao(UserDao instance, ValueMapper<User> cache) {
    instance.cache = cache;
  }

  /**
   * Sets the session that prepareByPlatformIdQuery reads the current user id from.
   */
  public static void setSession(UserDao instance, LocalPrefManager session) {
    instance.session = session;
  }
}
