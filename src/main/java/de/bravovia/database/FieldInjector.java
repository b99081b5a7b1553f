package de.bravovia.database;

import app.prefs.LocalPrefManager;
import inject.TypeInjector;

/**
 * Writes the package-visible field directly, so this class must stay in DatabaseHelper's package.
 */
public final class FieldInjector implements TypeInjector<DatabaseHelper>
{
    public static void injectLocalPrefManager(DatabaseHelper instance,
                                              LocalPrefManager localPrefManager)
    {
        instance.localPrefManager = localPrefManager;
    }
}
