/*
 * Dagger factory that builds a new LocalPrefManager on every get(), using the Context and
 * PrefListeners its providers return at that moment. create only wraps the two providers and
 * constructs nothing itself.
 */
package app.prefs;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

@SuppressWarnings("all")
public final class LocalPrefManagerFactory implements Factory<LocalPrefManager> {
  private final Provider<Context> contextProvider;

  private final Provider<PrefListeners> listenersProvider;

  public LocalPrefManagerFactory(Provider<Context> contextProvider, Provider<PrefListeners> listenersProvider) {  
    this.contextProvider = contextProvider;
    this.listenersProvider = listenersProvider;
  }

  @Override
  public LocalPrefManager get() {  
    // Each call runs the full constructor again, including registration and the version check.
    return new LocalPrefManager(contextProvider.get(), listenersProvider.get());
  }

  public static LocalPrefManagerFactory create(Provider<Context> contextProvider, Provider<PrefListeners> listenersProvider) {  
    return new LocalPrefManagerFactory(contextProvider, listenersProvider);
  }
}
