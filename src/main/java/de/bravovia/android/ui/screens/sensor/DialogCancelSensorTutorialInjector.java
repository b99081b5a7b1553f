/*
 * Dagger members injector that fills the cancel-tutorial dialog's eventBus field with a
 * PrefManager.
 */
package de.bravovia.android.ui.screens.sensor;

import de.bravovia.android.prefs.PrefManager;

public final class DialogCancelSensorTutorialInjector implements dagger.MembersInjector<ActivitySensorIntro.DialogCancelSensorTutorial> {
    private final javax.inject.Provider<PrefManager> eventBusProvider;
    public DialogCancelSensorTutorialInjector(javax.inject.Provider<PrefManager> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }
    @Override
    public void injectMembers(ActivitySensorIntro.DialogCancelSensorTutorial instance) {
        // Each injection asks the provider again, so which instance arrives depends on the
        // provider.
        injectPresenter(instance, eventBusProvider.get());
    }

    /**
     * Static entry point usable without a provider; it only assigns the field.
     */
    public static void injectPresenter(final ActivitySensorIntro.DialogCancelSensorTutorial instance, final PrefManager prefManager) {
        instance.eventBus = prefManager;
    }

}
