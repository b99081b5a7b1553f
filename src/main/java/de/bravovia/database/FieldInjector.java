/*
 * Dagger members injector that sets the prefManager field of a DatabaseHelper. injectMembers takes
 * a fresh LocalPrefManager from the provider on each call, and the static method takes one passed
 * in directly.
 */
package de.bravovia.database;

import app.prefs.LocalPrefManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FieldInjector implements MembersInjector<DatabaseHelper>
{
    private final Provider<LocalPrefManager> localPrefManagerProvider;

    public FieldInjector(Provider<LocalPrefManager> localPrefManagerProvider)
    {
        this.localPrefManagerProvider = localPrefManagerProvider;
    }

    @Override
    public void injectMembers(DatabaseHelper instance)
    {
        injectLocalPrefManager(instance, localPrefManagerProvider.get());
    }

    public static void injectLocalPrefManager(DatabaseHelper instance,
                                              LocalPrefManager localPrefManager)
    {
        // Assigns the field directly rather than through a setter, so prefManager in
        // DatabaseHelper must stay non-private and visible from this package.
        instance.prefManager = localPrefManager;
    }
}
