/*
 * Finds the DatabaseComponent for a Context, first from the Application if it implements
 * DatabaseLibComponentProvider, otherwise from a static field.
 */
package de.bravovia.database.di;

import android.content.Context;

public class ComponentLocator {
    private static DatabaseComponent component;

    public interface DatabaseLibComponentProvider {
        DatabaseComponent getDatabaseLibComponent();
    }

    public static DatabaseComponent getComponent(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof DatabaseLibComponentProvider) {
            return ((DatabaseLibComponentProvider) app).getDatabaseLibComponent();
        }
        // The static fallback is used only when the Application is not a provider, and the call
        // throws while that field is still null.
        if (component == null) {
            throw new IllegalStateException("The Application is not implementing DatabaseLibDependencyInjectionHelper.DatabaseLibComponentProvider");
        }
        return component;
    }
}
