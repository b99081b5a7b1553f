/*
 * Dagger members injector for TutorialBase. On each injection, it takes a PrefManager from the
 * provider and stores it as progressStore, which TutorialBase uses to record steps the user has
 * seen.
 */
package de.bravovia.android.tutorial;

import de.bravovia.android.prefs.PrefManager;

public final class TutorialInjector implements dagger.MembersInjector<TutorialBase> {
  private final javax.inject.Provider<PrefManager> progressStoreProvider;
  public TutorialInjector(javax.inject.Provider<PrefManager> progressStoreProvider) {
    this.progressStoreProvider = progressStoreProvider;
  }
  @Override
  public void injectMembers(TutorialBase instance) {
    injectProgressStore(instance, progressStoreProvider.get());
  }
  public static void injectProgressStore(TutorialBase instance, PrefManager progressStore) {
    instance.progressStore = progressStore;
  }
}
