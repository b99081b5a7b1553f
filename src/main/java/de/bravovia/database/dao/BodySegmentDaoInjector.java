package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import de.bravovia.database.BodySegment;

public final class BodySegmentDaoInjector implements MembersInjector<BodySegmentDao> {
  /**
   * Stores the injected mapper as the cache returned by getCache.
   */
  public static void setDao(BodySegmentDao instance, ValueMapper<BodySegment> cache) {
    instance.cache = cache;
  }
}
