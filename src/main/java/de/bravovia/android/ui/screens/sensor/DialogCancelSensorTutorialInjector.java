package de.bravovia.android.ui.screens.sensor;

import de.bravovia.android.prefs.PrefManager;

public final class DialogCancelSensorTutorialInjector implements d.b_2<ActivitySensorIntro.DialogCancelSensorTutorial> {

    /**
     * Stores the PrefManager in the field named eventBus.
     */
    public static void injectPresenter(final ActivitySensorIntro.DialogCancelSensorTutorial instance, final PrefManager prefManager) {
        instance.eventBus = prefManager;
    }

}
