package app.sync.entity;

import d.b_2;

public final class WorkoutJsonSyncMembersInjector implements b_2<WorkoutJsonSync> {
  /**
   * Writes the package-private field directly, so that field in WorkoutJsonSync must not become
   * private.
   */
  public static void setPlannedExerciseSync(
      WorkoutJsonSync instance, PlannedExerciseSync plannedExerciseSync) {
    instance.plannedExerciseSync = plannedExerciseSync;
  }

  public static void setScheduleSync(WorkoutJsonSync instance, ScheduleSync scheduleSync) {
    instance.scheduleSync = scheduleSync;
  }
}
