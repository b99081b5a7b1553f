package de.bravovia.android.activity;

import d.b_2;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;

/**
 * Writes the dependencies straight into the activity's fields. Both stay null until these methods
 * run.
 */
public final class BravoviaActivityMembersInjector implements b_2<AbstractBravoviaActivity> {
  public static void injectSettings(AbstractBravoviaActivity instance,
      PrefManager settings) {
    instance.settings = settings;
  }

  public static void injectAnalyticsReporter(AbstractBravoviaActivity instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
