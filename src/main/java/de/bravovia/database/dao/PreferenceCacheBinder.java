package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import dagger.MembersInjector;

import de.bravovia.database.Preference;

/**
 * Sets the package-private cache field of PreferenceDao directly.
 */
public final class PreferenceCacheBinder implements MembersInjector<PreferenceDao> {
    public static void bindCache(final PreferenceDao instance, final ValueMapper<Preference> cache) {
        instance.cache = cache;
    }
}
