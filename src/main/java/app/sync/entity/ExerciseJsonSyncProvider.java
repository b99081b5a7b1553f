/*
 * Dagger factory for ExerciseJsonSync that builds each instance and then sets its SetSync through
 * the members injector's static setter.
 */
package app.sync.entity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExerciseJsonSyncProvider implements Factory<ExerciseJsonSync> {
  private final Provider<SetSync> exerciseSetSyncProvider;

  public ExerciseJsonSyncProvider(Provider<SetSync> exerciseSetSyncProvider) {
    this.exerciseSetSyncProvider = exerciseSetSyncProvider;
  }

  /**
   * The constructor already requests injection, but the assignment here runs afterwards, so the
   * instance ends up holding this factory's SetSync.
   */
  @Override
  public ExerciseJsonSync get() {
    ExerciseJsonSync instance = new ExerciseJsonSync();
    ExerciseJsonSyncMembersInjector.setExerciseSetSync(instance, exerciseSetSyncProvider.get());
    return instance;
  }

  public static ExerciseJsonSyncProvider create(
      Provider<SetSync> exerciseSetSyncProvider) {
    return new ExerciseJsonSyncProvider(exerciseSetSyncProvider);
  }
}
