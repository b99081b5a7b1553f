/*
 * Assigns BodySegmentDao's value mapper field from a provider; injectMembers takes one value per
 * call and stores it through the static setDao, which is also callable directly.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.database.BodySegment;

public final class BodySegmentDaoInjector implements MembersInjector<BodySegmentDao> {
  private final Provider<ValueMapper<BodySegment>> cacheProvider;
  public BodySegmentDaoInjector(Provider<ValueMapper<BodySegment>> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }
  @Override
  public void injectMembers(BodySegmentDao instance) {
    setDao(instance, cacheProvider.get());
  }
  public static void setDao(BodySegmentDao instance, ValueMapper<BodySegment> cache) {
    instance.cache = cache;
  }
}
