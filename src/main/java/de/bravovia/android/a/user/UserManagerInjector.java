package de.bravovia.android.a.user;

import d.MembersInjector;
import de.bravovia.android.prefs.PrefManager;

/**
 * Writes the package-private prefs field directly, which is why that field is not private.
 */
public final class UserManagerInjector implements MembersInjector<UserManager> {

  public static void injectPrefs(UserManager instance, PrefManager prefManager) {
    instance.prefs = prefManager;
  }
}
