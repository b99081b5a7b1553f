/*
 * Sets the ConsentDialogFragment's package-visible tracker and prefManager fields from providers,
 * in the form Dagger uses for members injection. The static setters let callers inject a single
 * field with an already built value.
 */
package de.bravovia.android.consent;

import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.android.prefs.PrefManager;
import e.a.a.errors.ErrorHandler;

public final class ConsentDialogInjector implements MembersInjector<ConsentDialogFragment> {
  private final Provider<ErrorHandler> trackerProvider;
  private final Provider<PrefManager> prefManagerProvider;
  public ConsentDialogInjector(Provider<ErrorHandler> trackerProvider, Provider<PrefManager> prefManagerProvider) {
    this.trackerProvider = trackerProvider;
    this.prefManagerProvider = prefManagerProvider;
  }
  @Override
  public void injectMembers(ConsentDialogFragment instance) {
    // Each call asks the providers again, so whether fragments share instances depends on how the
    // providers are scoped.
    injectTracker(instance, trackerProvider.get());
    injectPrefManager(instance, prefManagerProvider.get());
  }

  public static void injectTracker(ConsentDialogFragment instance, ErrorHandler tracker) {
    instance.tracker = tracker;
  }

  public static void injectPrefManager(ConsentDialogFragment instance, PrefManager prefManager) {
    instance.prefManager = prefManager;
  }
}
