/*
 * Dagger factory for WorkoutJsonSync that builds each instance and then sets both sync fields from
 * its own providers through the members injector's static setters.
 */
package app.sync.entity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class WorkoutJsonSyncProvider implements Factory<WorkoutJsonSync> {
  private final Provider<PlannedExerciseSync> plannedExerciseSyncProvider;

  private final Provider<ScheduleSync> scheduleSyncProvider;

  public WorkoutJsonSyncProvider(
      Provider<PlannedExerciseSync> plannedExerciseSyncProvider,
      Provider<ScheduleSync> scheduleSyncProvider) {
    this.plannedExerciseSyncProvider = plannedExerciseSyncProvider;
    this.scheduleSyncProvider = scheduleSyncProvider;
  }

  /**
   * The constructor already requests injection, but the assignments here run afterwards, so the
   * instance ends up holding the values from this factory's providers; each get call builds one
   * new WorkoutJsonSync.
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
      Provider<PlannedExerciseSync> plannedExerciseSyncProvider,
      Provider<ScheduleSync> scheduleSyncProvider) {
    return new WorkoutJsonSyncProvider(plannedExerciseSyncProvider, scheduleSyncProvider);
  }
}
