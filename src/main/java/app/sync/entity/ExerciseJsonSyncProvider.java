package app.sync.entity;

import d.b.b_2;
import i.a.a_2;

public final class ExerciseJsonSyncProvider implements b_2<ExerciseJsonSync> {
  private final a_2<ExerciseSetSync> exerciseSetSyncProvider;

  public ExerciseJsonSyncProvider(a_2<ExerciseSetSync> exerciseSetSyncProvider) {
    this.exerciseSetSyncProvider = exerciseSetSyncProvider;
  }

  /**
   * New ExerciseJsonSync per call. exerciseSetSync is assigned after the constructor ran, so the
   * provider's value is kept.
   */
  @Override
  public ExerciseJsonSync get() {
    ExerciseJsonSync instance = new ExerciseJsonSync();
    ExerciseJsonSyncMembersInjector.setExerciseSetSync(instance, exerciseSetSyncProvider.get());
    return instance;
  }

  public static ExerciseJsonSyncProvider create(
      a_2<ExerciseSetSync> exerciseSetSyncProvider) {
    return new ExerciseJsonSyncProvider(exerciseSetSyncProvider);
  }
}
