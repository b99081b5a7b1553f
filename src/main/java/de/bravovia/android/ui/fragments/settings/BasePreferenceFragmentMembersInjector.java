package de.bravovia.android.ui.fragments.settings;

import de.bravovia.android.prefs.PrefManager;

public final class BasePreferenceFragmentMembersInjector implements d.b_2<BasePreferenceFragment> {
  /**
   * Assigns the package-private field directly, so prefStore must stay visible within this
   * package.
   */
  public static void injectPrefStore(BasePreferenceFragment instance, PrefManager prefStore) {
    instance.prefStore = prefStore;
  }
}
