/*
 * Dagger members injector that fills the package-private cache field of an
 * ExerciseSpecificationDao. injectMembers takes one value from the provider and passes it to the
 * static bindCache, which does the plain field write.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import dagger.MembersInjector;
import javax.inject.Provider;

import de.bravovia.database.ExerciseSpecification;

public final class ExerciseSpecificationCacheBinder implements MembersInjector<ExerciseSpecificationDao> {
    private final Provider<ValueMapper<ExerciseSpecification>> cacheProvider;
    public ExerciseSpecificationCacheBinder(Provider<ValueMapper<ExerciseSpecification>> cacheProvider) {
        this.cacheProvider = cacheProvider;
    }
    @Override
    public void injectMembers(ExerciseSpecificationDao instance) {
        // The provider is asked again on every injection, so the binder itself keeps no value.
        bindCache(instance, cacheProvider.get());
    }
    public static void bindCache(final ExerciseSpecificationDao instance,
      final ValueMapper<ExerciseSpecification> cache) {
        instance.cache = cache;
    }
}
