/*
 * Assigns ExerciseCategoryDao's value mapper field from a provider; injectMembers takes one value
 * each time it is called and stores it through the static setDao.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.database.ExerciseCategory;

public final class ExerciseCategoryDaoInjector implements MembersInjector<ExerciseCategoryDao> {
  private final Provider<ValueMapper<ExerciseCategory>> cacheProvider;
  public ExerciseCategoryDaoInjector(Provider<ValueMapper<ExerciseCategory>> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }
  @Override
  public void injectMembers(ExerciseCategoryDao instance) {
    setDao(instance, cacheProvider.get());
  }
  public static void setDao(ExerciseCategoryDao instance, ValueMapper<ExerciseCategory> cache) {
    instance.cache = cache;
  }
}
