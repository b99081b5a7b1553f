package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import de.bravovia.database.Exercise;

public final class ExerciseDaoInjector implements MembersInjector<ExerciseDao> {
  /**
   * Stores the injected mapper as the cache returned by getCache.
   */
  public static void setDao(ExerciseDao instance, ValueMapper<Exercise> cache) {
    instance.cache = cache;
  }
}
