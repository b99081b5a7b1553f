/*
 * Assigns BodyDataDao's value mapper field from a provider: injectMembers takes one value from the
 * provider on each call and stores it through the static setDao.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.database.BodyData;

public final class BodyDataDaoInjector implements MembersInjector<BodyDataDao> {
  private final Provider<ValueMapper<BodyData>> cacheProvider;
  public BodyDataDaoInjector(Provider<ValueMapper<BodyData>> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }
  @Override
  public void injectMembers(BodyDataDao instance) {
    setDao(instance, cacheProvider.get());
  }
  public static void setDao(BodyDataDao instance, ValueMapper<BodyData> cache) {
    instance.cache = cache;
  }
}
