/*
 * Dagger members injector that fills the two injectable fields of AbstractBravoviaActivity from
 * providers. injectMembers takes one value from each provider, settings first and then the
 * analytics reporter, and assigns it through the static helpers. Each helper can also be called on
 * its own to set a single field.
 */
package de.bravovia.android.activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;

public final class BravoviaActivityMembersInjector implements MembersInjector<AbstractBravoviaActivity> {
  private final Provider<PrefManager> settingsProvider;
  private final Provider<AnalyticsReporter> analyticsReporterProvider;
  public BravoviaActivityMembersInjector(Provider<PrefManager> settingsProvider, Provider<AnalyticsReporter> analyticsReporterProvider) {
    this.settingsProvider = settingsProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }
  @Override
  public void injectMembers(AbstractBravoviaActivity instance) {
    // Each call asks the providers again; whether it gets the same instances depends on the
    // providers.
    injectSettings(instance, settingsProvider.get());
    injectAnalyticsReporter(instance, analyticsReporterProvider.get());
  }
  public static void injectSettings(AbstractBravoviaActivity instance,
      PrefManager settings) {
    instance.settings = settings;
  }

  public static void injectAnalyticsReporter(AbstractBravoviaActivity instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
