package app.sync.entity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ExerciseJsonSyncMembersInjector implements MembersInjector<ExerciseJsonSync> {
  private final Provider<ExerciseSetSync> exerciseSetSyncProvider;
  public ExerciseJsonSyncMembersInjector(Provider<ExerciseSetSync> exerciseSetSyncProvider) {
    this.exerciseSetSyncProvider = exerciseSetSyncProvider;
  }
  @Override
  public void injectMembers(ExerciseJsonSync instance) {
    setExerciseSetSync(instance, exerciseSetSyncProvider.get());
  }
  /**
   * Writes the package-private field directly, so it must not become private.
   */
  public static void setExerciseSetSync(
      ExerciseJsonSync instance, ExerciseSetSync exerciseSetSync) {
    instance.exerciseSetSync = exerciseSetSync;
  }
}
