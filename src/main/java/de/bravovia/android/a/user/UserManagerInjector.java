/*
 * Dagger members injector that fills UserManager's package-private prefs field, fetching one
 * PrefManager from its provider on each injectMembers call.
 */
package de.bravovia.android.a.user;

import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.android.prefs.PrefManager;

public final class UserManagerInjector implements MembersInjector<UserManager> {
  private final Provider<PrefManager> prefsProvider;
  public UserManagerInjector(Provider<PrefManager> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }
  @Override
  public void injectMembers(UserManager instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(UserManager instance, PrefManager prefManager) {
    instance.prefs = prefManager;
  }
}
