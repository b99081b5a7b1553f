package de.bravovia.android.tutorial;

import de.bravovia.android.prefs.PrefManager;

/**
 * Sets the preference store that TutorialBase uses to record which stages were seen.
 */
public final class TutorialInjector implements d.b_2<TutorialBase> {
  public static void injectProgressStore(TutorialBase instance, PrefManager progressStore) {
    instance.progressStore = progressStore;
  }
}
