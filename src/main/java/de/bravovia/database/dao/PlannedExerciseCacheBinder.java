/*
 * Dagger members injector that sets the package-private planCache field of a PlannedExerciseDao
 * from its provider through the static bindCache.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import dagger.MembersInjector;
import javax.inject.Provider;

import de.bravovia.database.PlannedExercise;

public final class PlannedExerciseCacheBinder implements MembersInjector<PlannedExerciseDao> {
    private final Provider<ValueMapper<PlannedExercise>> planCacheProvider;
    public PlannedExerciseCacheBinder(Provider<ValueMapper<PlannedExercise>> planCacheProvider) {
        this.planCacheProvider = planCacheProvider;
    }
    @Override
    public void injectMembers(PlannedExerciseDao instance) {
        // Fetches a provider value each time, so every injected DAO gets its own lookup.
        bindCache(instance, planCacheProvider.get());
    }
    public static void bindCache(final PlannedExerciseDao instance,
      final ValueMapper<PlannedExercise> planCache) {
        instance.planCache = planCache;
    }
}
