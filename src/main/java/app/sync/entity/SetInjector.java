/*
 * Sets the repetition and cardio child builders on a SetSync through static helpers, which
 * SetSyncFactory calls after construction.
 */
package app.sync.entity;

import dagger.MembersInjector;

public final class SetInjector implements MembersInjector<SetSync> {
  @Override
  public void injectMembers(SetSync instance) {
    // members are set through the static inject methods
    throw new UnsupportedOperationException();
  }

  public static void setRepetitionChild(SetSync instance, RepetitionSync repetitionSync) {
    // Overwrites whatever the constructor's component injection placed in the field.
    instance.repetitionSync = repetitionSync;
  }

  public static void setCardioChild(SetSync instance, SetCardioDataSync cardioSync) {
    instance.cardioSync = cardioSync;
  }
}
