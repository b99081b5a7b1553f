/*
 * Dagger members injector for PermissionRationaleDialog. injectMembers takes one PrefManager from
 * the provider per call and passes it to the static injectPrefs, which only assigns the
 * package-private prefs field.
 */
package de.bravovia.android.core.googlefit;

import de.bravovia.android.prefs.PrefManager;

public final class PermissionRationaleDialogInjector implements dagger.MembersInjector<PermissionRationaleDialog> {
  private final javax.inject.Provider<PrefManager> prefsProvider;
  public PermissionRationaleDialogInjector(javax.inject.Provider<PrefManager> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }
  @Override
  public void injectMembers(PermissionRationaleDialog instance) {
    injectPrefs(instance, prefsProvider.get());
  }
  public static void injectPrefs(PermissionRationaleDialog instance, PrefManager prefs) {
    instance.prefs = prefs;
  }
}
