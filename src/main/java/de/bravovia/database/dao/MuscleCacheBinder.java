/*
 * Dagger members injector that puts one provider value into the package-private cache field of a
 * MuscleDao. The static bindCache does the field write.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import dagger.MembersInjector;
import javax.inject.Provider;

import de.bravovia.database.Muscle;

public final class MuscleCacheBinder implements MembersInjector<MuscleDao> {
    private final Provider<ValueMapper<Muscle>> cacheProvider;
    public MuscleCacheBinder(Provider<ValueMapper<Muscle>> cacheProvider) {
        this.cacheProvider = cacheProvider;
    }
    @Override
    public void injectMembers(MuscleDao instance) {
        // A new provider lookup per injected instance.
        bindCache(instance, cacheProvider.get());
    }
    public static void bindCache(final MuscleDao instance, final ValueMapper<Muscle> cache) {
        instance.cache = cache;
    }
}
