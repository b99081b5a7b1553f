/*
 * Dagger members injector that copies a PrefManager from its provider into the controller's prefs
 * field.
 */
package de.bravovia.android.ui;

import de.bravovia.android.prefs.PrefManager;

public final class AppNavigationControllerInjector implements dagger.MembersInjector<AppNavigationController> {
    private final javax.inject.Provider<PrefManager> prefsProvider;
    public AppNavigationControllerInjector(javax.inject.Provider<PrefManager> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }
    @Override
    public void injectMembers(AppNavigationController instance) {
        // The provider is queried on each injection; whether that gives a shared instance depends
        // on its binding.
        injectPrefs(instance, prefsProvider.get());
    }
    public static void injectPrefs(AppNavigationController instance, PrefManager prefs) {
        instance.prefs = prefs;
    }
}
