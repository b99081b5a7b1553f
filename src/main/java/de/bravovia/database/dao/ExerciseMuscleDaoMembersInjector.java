/*
 * Fills ExerciseMuscleDao's package-visible cache field. It keeps a provider of the ValueMapper,
 * and injectMembers takes one value from it and writes it into the DAO through the static
 * injectCache.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import de.bravovia.database.ExerciseMuscle;

public final class ExerciseMuscleDaoMembersInjector implements dagger.MembersInjector<ExerciseMuscleDao> {
  private final javax.inject.Provider<ValueMapper<ExerciseMuscle>> cacheProvider;
  public ExerciseMuscleDaoMembersInjector(javax.inject.Provider<ValueMapper<ExerciseMuscle>> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }
  @Override
  public void injectMembers(ExerciseMuscleDao instance) {
    injectCache(instance, cacheProvider.get());
  }

  public static void injectCache(ExerciseMuscleDao instance, ValueMapper<ExerciseMuscle> cache) {
    instance.cache = cache;
  }
}
