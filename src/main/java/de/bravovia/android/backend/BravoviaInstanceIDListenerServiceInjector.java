/*
 * Dagger members injector that sets the service's package-private prefs field from a
 * LocalPrefManager provider. The service triggers it in onCreate through the component.
 */
package de.bravovia.android.backend;

import app.prefs.LocalPrefManager;

public final class BravoviaInstanceIDListenerServiceInjector implements dagger.MembersInjector<BravoviaInstanceIDListenerService> {
  private final javax.inject.Provider<LocalPrefManager> prefsProvider;
  public BravoviaInstanceIDListenerServiceInjector(javax.inject.Provider<LocalPrefManager> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }
  @Override
  public void injectMembers(BravoviaInstanceIDListenerService instance) {
    // Each injection calls get() again, so the provider's scope decides whether instances are
    // shared.
    injectPrefs(instance, prefsProvider.get());
  }
  public static void injectPrefs(BravoviaInstanceIDListenerService instance,
      LocalPrefManager prefs) {
    instance.prefs = prefs;
  }
}
