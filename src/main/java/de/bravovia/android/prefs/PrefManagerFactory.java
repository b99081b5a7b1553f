/*
 * Dagger factory that builds a PrefManager from a Context and PrefListeners taken from their
 * providers.
 */
package de.bravovia.android.prefs;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import app.prefs.PrefListeners;

public final class PrefManagerFactory implements Factory<PrefManager> {
  private final Provider<Context> contextProvider;

  private final Provider<PrefListeners> prefListenersProvider;

  public PrefManagerFactory(
      Provider<Context> contextProvider, Provider<PrefListeners> prefListenersProvider) {
    this.contextProvider = contextProvider;
    this.prefListenersProvider = prefListenersProvider;
  }

  @Override
  public PrefManager get() {
    // Each call makes a new PrefManager, which registers all PrefKeys and fetches the preference
    // DAO from DatabaseHelper; its user still has to be set with setUser before any read or save.
    return new PrefManager(contextProvider.get(), prefListenersProvider.get());
  }

  public static PrefManagerFactory create(
      Provider<Context> contextProvider, Provider<PrefListeners> prefListenersProvider) {
    return new PrefManagerFactory(contextProvider, prefListenersProvider);
  }
}
