/*
 * Dagger factory that constructs a SetSync and then sets both child builders from their providers.
 * Each get call yields a new SetSync with fresh provider values.
 */
package app.sync.entity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SetSyncFactory implements Factory<SetSync> {
  private final Provider<RepetitionSync> repetitionSyncProvider;
  private final Provider<SetCardioDataSync> cardioSyncProvider;

  public SetSyncFactory(Provider<RepetitionSync> repetitionSyncProvider,
      Provider<SetCardioDataSync> cardioSyncProvider) {
    this.repetitionSyncProvider = repetitionSyncProvider;
    this.cardioSyncProvider = cardioSyncProvider;
  }

  @Override
  public SetSync get() {
    SetSync instance = new SetSync();
    // Both setters run after the constructor, so these builders replace the ones the component
    // injected.
    SetInjector.setRepetitionChild(instance, repetitionSyncProvider.get());
    SetInjector.setCardioChild(instance, cardioSyncProvider.get());
    return instance;
  }

  public static SetSyncFactory create(
      Provider<RepetitionSync> repetitionSyncProvider, Provider<SetCardioDataSync> cardioSyncProvider) {
    return new SetSyncFactory(repetitionSyncProvider, cardioSyncProvider);
  }
}
