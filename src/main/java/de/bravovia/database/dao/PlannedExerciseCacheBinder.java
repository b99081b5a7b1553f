package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import dagger.MembersInjector;

import de.bravovia.database.PlannedExercise;

/**
 * Sets the field planCache, not cache. The binder must stay in the DAO's package.
 */
public final class PlannedExerciseCacheBinder implements MembersInjector<PlannedExerciseDao> {
    public static void bindCache(final PlannedExerciseDao instance,
      final ValueMapper<PlannedExercise> planCache) {
        instance.planCache = planCache;
    }
}
