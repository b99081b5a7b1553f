/*
 * Dagger members injector that assigns the LocalPrefManager from its provider to the settings
 * field of AnalyticsReporterImpl; the static helper sets the field directly without a provider.
 */
package de.bravovia.android.analytics;

import dagger.MembersInjector;
import javax.inject.Provider;

import app.prefs.LocalPrefManager;

public final class AnalyticsReporterMembersInjector implements MembersInjector<AnalyticsReporterImpl> {
  private final Provider<LocalPrefManager> settingsProvider;
  public AnalyticsReporterMembersInjector(Provider<LocalPrefManager> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }
  @Override
  public void injectMembers(AnalyticsReporterImpl instance) {
    injectSettings(instance, settingsProvider.get());
  }
  public static void injectSettings(AnalyticsReporterImpl instance, LocalPrefManager settings) {
    instance.settings = settings;
  }
}
