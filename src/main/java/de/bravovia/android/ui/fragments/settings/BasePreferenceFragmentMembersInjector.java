/*
 * Dagger members injector for BasePreferenceFragment: each injectMembers call takes one
 * PrefManager from the provider and stores it in the fragment's prefStore field. The fragment
 * needs that field set before its preferences are built.
 */
package de.bravovia.android.ui.fragments.settings;

import de.bravovia.android.prefs.PrefManager;

public final class BasePreferenceFragmentMembersInjector implements dagger.MembersInjector<BasePreferenceFragment> {
  private final javax.inject.Provider<PrefManager> prefStoreProvider;
  public BasePreferenceFragmentMembersInjector(javax.inject.Provider<PrefManager> prefStoreProvider) {
    this.prefStoreProvider = prefStoreProvider;
  }
  @Override
  public void injectMembers(BasePreferenceFragment instance) {
    injectPrefStore(instance, prefStoreProvider.get());
  }
  public static void injectPrefStore(BasePreferenceFragment instance, PrefManager prefStore) {
    instance.prefStore = prefStore;
  }
}
