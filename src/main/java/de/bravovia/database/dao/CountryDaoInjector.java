/*
 * Assigns CountryDao's value mapper field from a provider; injectMembers takes one value per call
 * and stores it through the static setDao.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.database.Country;

public final class CountryDaoInjector implements MembersInjector<CountryDao> {
  private final Provider<ValueMapper<Country>> cacheProvider;
  public CountryDaoInjector(Provider<ValueMapper<Country>> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }
  @Override
  public void injectMembers(CountryDao instance) {
    setDao(instance, cacheProvider.get());
  }
  public static void setDao(CountryDao instance, ValueMapper<Country> cache) {
    instance.cache = cache;
  }
}
