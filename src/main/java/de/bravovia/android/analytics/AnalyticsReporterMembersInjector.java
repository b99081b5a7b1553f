package de.bravovia.android.analytics;

import d.b_2;

import app.prefs.LocalPrefManager;

/**
 * Fills settings, which createTracker reads, so injection runs first.
 */
public final class AnalyticsReporterMembersInjector implements b_2<AnalyticsReporterImpl> {
  public static void injectSettings(AnalyticsReporterImpl instance, LocalPrefManager settings) {
    instance.settings = settings;
  }
}
