package de.bravovia.android.core.googlefit;

import de.bravovia.android.prefs.PrefManager;

public final class PermissionRationaleDialogInjector implements d.b_2<PermissionRationaleDialog> {
  public static void injectPrefs(PermissionRationaleDialog instance, PrefManager prefs) {
    // Writes the field directly, so prefs must stay package-visible.
    instance.prefs = prefs;
  }
}
