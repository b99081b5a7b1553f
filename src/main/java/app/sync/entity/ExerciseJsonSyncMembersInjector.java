package app.sync.entity;

import d.b_2;

public final class ExerciseJsonSyncMembersInjector implements b_2<ExerciseJsonSync> {
  /**
   * Writes the package-private field directly, so it must not become private.
   */
  public static void setExerciseSetSync(
      ExerciseJsonSync instance, ExerciseSetSync exerciseSetSync) {
    instance.exerciseSetSync = exerciseSetSync;
  }
}
