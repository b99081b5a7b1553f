package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import de.bravovia.database.Country;

public final class CountryDaoInjector implements MembersInjector<CountryDao> {
  /**
   * Stores the injected mapper as the cache returned by getCache.
   */
  public static void setDao(CountryDao instance, ValueMapper<Country> cache) {
    instance.cache = cache;
  }
}
