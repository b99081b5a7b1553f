/*
 * Assigns ExerciseDao's value mapper field from a provider; injectMembers takes one value per call
 * and stores it through the static setDao.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.database.Exercise;

public final class ExerciseDaoInjector implements MembersInjector<ExerciseDao> {
  private final Provider<ValueMapper<Exercise>> cacheProvider;
  public ExerciseDaoInjector(Provider<ValueMapper<Exercise>> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }
  @Override
  public void injectMembers(ExerciseDao instance) {
    setDao(instance, cacheProvider.get());
  }
  public static void setDao(ExerciseDao instance, ValueMapper<Exercise> cache) {
    instance.cache = cache;
  }
}
