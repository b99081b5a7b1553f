package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import de.bravovia.database.BodyData;

public final class BodyDataDaoInjector implements MembersInjector<BodyDataDao> {
  /**
   * Stores the injected mapper as the DAO's cache, which getCache returns.
   */
  public static void setDao(BodyDataDao instance, ValueMapper<BodyData> cache) {
    instance.cache = cache;
  }
}
