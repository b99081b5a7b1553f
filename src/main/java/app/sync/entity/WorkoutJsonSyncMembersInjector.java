/*
 * Dagger members injector that fills the two package-private sync fields of a WorkoutJsonSync from
 * the providers it holds; WorkoutJsonSyncProvider also calls its static setters.
 */
package app.sync.entity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WorkoutJsonSyncMembersInjector implements MembersInjector<WorkoutJsonSync> {
  private final Provider<PlannedExerciseSync> plannedExerciseSyncProvider;
  private final Provider<ScheduleSync> scheduleSyncProvider;
  public WorkoutJsonSyncMembersInjector(Provider<PlannedExerciseSync> plannedExerciseSyncProvider, Provider<ScheduleSync> scheduleSyncProvider) {
    this.plannedExerciseSyncProvider = plannedExerciseSyncProvider;
    this.scheduleSyncProvider = scheduleSyncProvider;
  }
  /**
   * Pulls one value from each provider per call, the planned-exercise builder before the schedule
   * one.
   */
  @Override
  public void injectMembers(WorkoutJsonSync instance) {
    setPlannedExerciseSync(instance, plannedExerciseSyncProvider.get());
    setScheduleSync(instance, scheduleSyncProvider.get());
  }
  /**
   * Static so that a factory can assign the field without an injector instance.
   */
  public static void setPlannedExerciseSync(
      WorkoutJsonSync instance, PlannedExerciseSync plannedExerciseSync) {
    instance.plannedExerciseSync = plannedExerciseSync;
  }

  public static void setScheduleSync(WorkoutJsonSync instance, ScheduleSync scheduleSync) {
    instance.scheduleSync = scheduleSync;
  }
}
