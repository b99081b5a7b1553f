/*
 * One shared factory instance, yet each get() returns a new, empty PrefListeners.
 */
package app.prefs;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class PrefListenersFactory implements Factory<PrefListeners> {
  private static final PrefListenersFactory instance = new PrefListenersFactory();

  @Override
  public PrefListeners get() {  
    return new PrefListeners();
  }

  public static PrefListenersFactory create() {  
    return instance;
  }
}
