package de.bravovia.android.backend;

import app.prefs.LocalPrefManager;

/**
 * Sets the prefs field on the given service instance directly.
 */
public final class BravoviaInstanceIDListenerServiceInjector implements d.b_2<BravoviaInstanceIDListenerService> {
  public static void injectPrefs(BravoviaInstanceIDListenerService instance,
      LocalPrefManager prefs) {
    instance.prefs = prefs;
  }
}
