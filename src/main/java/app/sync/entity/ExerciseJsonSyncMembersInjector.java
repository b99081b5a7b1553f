/*
 * Dagger members injector that fills the package-private exerciseSetSync field of an
 * ExerciseJsonSync from the provider it holds.
 */
package app.sync.entity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ExerciseJsonSyncMembersInjector implements MembersInjector<ExerciseJsonSync> {
  private final Provider<SetSync> exerciseSetSyncProvider;
  public ExerciseJsonSyncMembersInjector(Provider<SetSync> exerciseSetSyncProvider) {
    this.exerciseSetSyncProvider = exerciseSetSyncProvider;
  }
  @Override
  public void injectMembers(ExerciseJsonSync instance) {
    setExerciseSetSync(instance, exerciseSetSyncProvider.get());
  }
  /**
   * Static so that ExerciseJsonSyncProvider can assign the field without an injector instance.
   */
  public static void setExerciseSetSync(
      ExerciseJsonSync instance, SetSync exerciseSetSync) {
    instance.exerciseSetSync = exerciseSetSync;
  }
}
