/*
 * Dagger members injector that sets the tutorial placeholder fragment's eventBus field to a
 * PrefManager.
 */
package de.bravovia.android.ui.screens.sensor;

import de.bravovia.android.prefs.PrefManager;

public final class PlaceholderFragmentInjector implements dagger.MembersInjector<ActivitySensorIntro.PlaceholderFragment> {
    private final javax.inject.Provider<PrefManager> eventBusProvider;
    public PlaceholderFragmentInjector(javax.inject.Provider<PrefManager> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }
    @Override
    public void injectMembers(ActivitySensorIntro.PlaceholderFragment instance) {
        // The provider is asked again on every injection.
        injectPresenter(instance, eventBusProvider.get());
    }

    /**
     * Static entry point usable without a provider; it only assigns the field.
     */
    public static void injectPresenter(final ActivitySensorIntro.PlaceholderFragment instance, final PrefManager prefManager) {
        instance.eventBus = prefManager;
    }

}
