package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import dagger.MembersInjector;

import de.bravovia.database.ExerciseSensorPosition;

/**
 * Sets the cache field directly. This works because the field is package-private in the same
 * package.
 */
public final class SensorPositionCacheBinder implements MembersInjector<ExerciseSensorPositionDao> {
    public static void bindCache(final ExerciseSensorPositionDao instance,
      final ValueMapper<ExerciseSensorPosition> cache) {
        instance.cache = cache;
    }
}
