/*
 * Assigns WorkoutDao's value mapper field from a provider; injectMembers takes one value per call
 * and stores it through the static setDao.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.database.Workout;

public final class WorkoutDaoInjector implements MembersInjector<WorkoutDao> {
  private final Provider<ValueMapper<Workout>> cacheProvider;
  public WorkoutDaoInjector(Provider<ValueMapper<Workout>> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }
  @Override
  public void injectMembers(WorkoutDao instance) {
    setDao(instance, cacheProvider.get());
  }
  public static void setDao(WorkoutDao instance, ValueMapper<Workout> cache) {
    instance.cache = cache;
  }
}
