package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import dagger.MembersInjector;

import de.bravovia.database.Muscle;

/**
 * Sets the package-private cache field of MuscleDao directly.
 */
public final class MuscleCacheBinder implements MembersInjector<MuscleDao> {
    public static void bindCache(final MuscleDao instance, final ValueMapper<Muscle> cache) {
        instance.cache = cache;
    }
}
