package de.bravovia.android.core.googlefit;

import de.bravovia.android.prefs.PrefManager;

public final class ConnectCanceledDialogInjector implements d.b_2<ConnectCanceledDialog> {
  /**
   * Writes the field directly, so prefs must stay package-visible.
   */
  public static void injectPrefs(ConnectCanceledDialog instance, PrefManager prefs) {
    instance.prefs = prefs;
  }
}
