/*
 * Dagger members injector that fills the dialog's prefs field. injectMembers takes one PrefManager
 * from the provider per call and hands it to the static injectPrefs, which only assigns the field.
 */
package de.bravovia.android.core.googlefit;

import de.bravovia.android.prefs.PrefManager;

public final class ConnectCanceledDialogInjector implements dagger.MembersInjector<ConnectCanceledDialog> {
  private final javax.inject.Provider<PrefManager> prefsProvider;
  public ConnectCanceledDialogInjector(javax.inject.Provider<PrefManager> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }
  @Override
  public void injectMembers(ConnectCanceledDialog instance) {
    injectPrefs(instance, prefsProvider.get());
  }
  public static void injectPrefs(ConnectCanceledDialog instance, PrefManager prefs) {
    instance.prefs = prefs;
  }
}
