package de.bravovia.android.consent;

import dagger.MembersInjector;
import de.bravovia.android.prefs.PrefManager;
import e.a.a.errors.ErrorHandler;

/**
 * Assigns the fragment's package-private fields directly. The two inject methods are independent
 * and can run in either order.
 */
public final class ConsentDialogInjector implements MembersInjector<ConsentDialogFragment> {

  public static void injectTracker(ConsentDialogFragment instance, ErrorHandler tracker) {
    instance.tracker = tracker;
  }

  public static void injectPrefManager(ConsentDialogFragment instance, PrefManager prefManager) {
    instance.prefManager = prefManager;
  }
}
