package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import de.bravovia.database.ExerciseCategory;

public final class ExerciseCategoryDaoInjector implements MembersInjector<ExerciseCategoryDao> {
  /**
   * Stores the injected mapper as the cache returned by getCache.
   */
  public static void setDao(ExerciseCategoryDao instance, ValueMapper<ExerciseCategory> cache) {
    instance.cache = cache;
  }
}
