/*
 * Dagger members injector that fills AbstractFragment's two public fields from their providers.
 * injectMembers draws one value from each provider per call, and the static methods let generated
 * code assign either field directly.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;

public final class AbstractFragmentInjector implements dagger.MembersInjector<AbstractFragment> {
    private final javax.inject.Provider<AnalyticsReporter> component2Provider;
    private final javax.inject.Provider<PrefManager> settingsProvider;
    public AbstractFragmentInjector(javax.inject.Provider<AnalyticsReporter> component2Provider, javax.inject.Provider<PrefManager> settingsProvider) {
        this.component2Provider = component2Provider;
        this.settingsProvider = settingsProvider;
    }
    @Override
    public void injectMembers(AbstractFragment instance) {
        // The analytics reporter is assigned before settings; each call asks the provider again,
        // so the binding's scope decides whether instances are shared.
        injectComponent(instance, component2Provider.get());
        injectSettings(instance, settingsProvider.get());
    }
    public static void injectComponent(AbstractFragment instance, AnalyticsReporter component) {
        instance.component2 = component;
    }

    public static void injectSettings(AbstractFragment instance, PrefManager settings) {
        instance.settings = settings;
    }
}
