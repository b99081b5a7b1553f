package de.bravovia.android.ui.fragments.settings;

import de.bravovia.android.analytics.AnalyticsReporter;

/**
 * Dagger members injector for PreferencesFragment: each injectMembers call takes one
 * AnalyticsReporter from the provider and stores it in the analytics field. The click listeners
 * read that field to log settings events.
 */
public final class PreferencesFragmentMembersInjector implements dagger.MembersInjector<PreferencesFragment> {
  private final javax.inject.Provider<AnalyticsReporter> analyticsProvider;
  public PreferencesFragmentMembersInjector(javax.inject.Provider<AnalyticsReporter> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }
  @Override
  public void injectMembers(PreferencesFragment instance) {
    injectAnalytics(instance, analyticsProvider.get());
  }
  public static void injectAnalytics(PreferencesFragment instance, AnalyticsReporter analytics) {
    instance.analytics = analytics;
  }
}
