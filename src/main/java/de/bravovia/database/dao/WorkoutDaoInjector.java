package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import de.bravovia.database.Workout;

public final class WorkoutDaoInjector implements MembersInjector<WorkoutDao> {
  /**
   * Stores the injected mapper as the cache returned by getCache.
   */
  public static void setDao(WorkoutDao instance, ValueMapper<Workout> cache) {
    instance.cache = cache;
  }
}
