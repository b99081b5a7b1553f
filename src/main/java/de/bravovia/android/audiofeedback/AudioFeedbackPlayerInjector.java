/*
 * Fills the settings field of an AudioFeedbackPlayer with a PrefManager taken from a provider on
 * each injectMembers call, rejecting a null instance with NullPointerException. injectSettings
 * sets the same field from a given value.
 */
package de.bravovia.android.audiofeedback;

import dagger.MembersInjector;
import de.bravovia.android.prefs.PrefManager;

import javax.inject.Provider;

public final class AudioFeedbackPlayerInjector
    implements MembersInjector<AudioFeedbackPlayer> {
  public AudioFeedbackPlayerInjector(Provider<PrefManager> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(AudioFeedbackPlayer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
  }

  private final Provider<PrefManager> settingsProvider;

  public static void injectSettings(AudioFeedbackPlayer instance, PrefManager settings) {
    instance.settings = settings;
  }
}
