package app.sync.entity;

import d.b.b_2;
import i.a.a_2;

public final class WorkoutJsonSyncProvider implements b_2<WorkoutJsonSync> {
  private final a_2<PlannedExerciseSync> plannedExerciseSyncProvider;

  private final a_2<ScheduleSync> scheduleSyncProvider;

  public WorkoutJsonSyncProvider(
      a_2<PlannedExerciseSync> plannedExerciseSyncProvider,
      a_2<ScheduleSync> scheduleSyncProvider) {
    this.plannedExerciseSyncProvider = plannedExerciseSyncProvider;
    this.scheduleSyncProvider = scheduleSyncProvider;
  }

  /**
   * Builds a new WorkoutJsonSync per call. The constructor's injection runs first, and the two
   * setters then assign the fields, so these provider values are the ones kept.
   */
  @Override
  public WorkoutJsonSync get() {
    WorkoutJsonSync instance = new WorkoutJsonSync();
    WorkoutJsonSyncMembersInjector.setPlannedExerciseSync(
        instance, plannedExerciseSyncProvider.get());
    WorkoutJsonSyncMembersInjector.setScheduleSync(
        instance, scheduleSyncProvider.get());
    return instance;
  }

  public static WorkoutJsonSyncProvider create(
      a_2<PlannedExerciseSync> plannedExerciseSyncProvider,
      a_2<ScheduleSync> scheduleSyncProvider) {
    return new WorkoutJsonSyncProvider(plannedExerciseSyncProvider, scheduleSyncProvider);
  }
}
