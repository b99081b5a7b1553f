package de.bravovia.android.ui.screens.sensor;

import de.bravovia.android.prefs.PrefManager;

public final class PlaceholderFragmentInjector implements d.b_2<ActivitySensorIntro.PlaceholderFragment> {

    public static void injectPresenter(final ActivitySensorIntro.PlaceholderFragment instance, final PrefManager prefManager) {
        // Stores the PrefManager in the field named eventBus.
        instance.eventBus = prefManager;
    }

}
