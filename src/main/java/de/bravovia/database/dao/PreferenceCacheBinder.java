/*
 * Dagger members injector that copies one provider value into PreferenceDao's package-private
 * cache field using the static bindCache.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import dagger.MembersInjector;
import javax.inject.Provider;

import de.bravovia.database.Preference;

public final class PreferenceCacheBinder implements MembersInjector<PreferenceDao> {
    private final Provider<ValueMapper<Preference>> cacheProvider;
    public PreferenceCacheBinder(Provider<ValueMapper<Preference>> cacheProvider) {
        this.cacheProvider = cacheProvider;
    }
    @Override
    public void injectMembers(PreferenceDao instance) {
        // One provider call per injection.
        bindCache(instance, cacheProvider.get());
    }
    public static void bindCache(final PreferenceDao instance, final ValueMapper<Preference> cache) {
        instance.cache = cache;
    }
}
