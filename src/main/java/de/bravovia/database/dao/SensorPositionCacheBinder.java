/*
 * Dagger members injector that sets the package-private cache field of an
 * ExerciseSensorPositionDao with the provider's value via the static bindCache.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import dagger.MembersInjector;
import javax.inject.Provider;

import de.bravovia.database.ExerciseSensorPosition;

public final class SensorPositionCacheBinder implements MembersInjector<ExerciseSensorPositionDao> {
    private final Provider<ValueMapper<ExerciseSensorPosition>> cacheProvider;
    public SensorPositionCacheBinder(Provider<ValueMapper<ExerciseSensorPosition>> cacheProvider) {
        this.cacheProvider = cacheProvider;
    }
    @Override
    public void injectMembers(ExerciseSensorPositionDao instance) {
        // Asks the provider on every call and stores the result straight into the DAO.
        bindCache(instance, cacheProvider.get());
    }
    public static void bindCache(final ExerciseSensorPositionDao instance,
      final ValueMapper<ExerciseSensorPosition> cache) {
        instance.cache = cache;
    }
}
