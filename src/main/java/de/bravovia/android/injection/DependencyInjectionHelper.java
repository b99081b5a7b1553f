/*
 * Finds the CoreComponent for a context, first from an Application that implements
 * CoreLibComponentProvider and otherwise from a static component. It throws IllegalStateException
 * if neither exists.
 */
package de.bravovia.android.injection;

import android.content.Context;

public class DependencyInjectionHelper {

    /**
     * Only set for testing
     */
    private static CoreComponent component;

    public static CoreComponent getComponent(Context context) {
        Context applicationContext = context.getApplicationContext();

        // The application context is checked first, so a provider in the app always wins over the
        // static component.
        if (applicationContext instanceof CoreLibComponentProvider) {
            return ((CoreLibComponentProvider) applicationContext).getComponent();
        }

        if (component != null) {
            return component;
        }
        throw new IllegalStateException("The Application is not implementing CoreLibDependencyInjectionHelper.CoreLibComponentProvider and no testingCoreComponent is set");
    }

    public interface CoreLibComponentProvider {
        CoreComponent getComponent();
    }
}
