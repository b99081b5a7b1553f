package de.bravovia.android.ui.fragments.settings;

import de.bravovia.android.analytics.AnalyticsReporter;

public final class PreferencesFragmentMembersInjector implements d.b_2<PreferencesFragment> {
  /**
   * The click listeners read analytics through the fragment, so this field must be set before any
   * preference can be clicked.
   */
  public static void injectAnalytics(PreferencesFragment instance, AnalyticsReporter analytics) {
    instance.analytics = analytics;
  }
}
