/*
 * Runnable posted by trackSetStopped that carries the details of a stopped set to the main thread.
 * There run packs them into a Bundle under fixed keys: the stop reason's name, the exercise id,
 * and the planned, full and partial repetition counts.
 */
package de.bravovia.android.analytics;

import android.os.Bundle;

import de.bravovia.database.enums.SetStopReason;

class SetStopEventTask implements Runnable {
    final AnalyticsReporterImpl reporter;
    final SetStopReason reason;
    final long exerciseId;
    final int plannedReps;
    final int fullReps;
    final int partialReps;

    SetStopEventTask(AnalyticsReporterImpl reporter, SetStopReason reason, long exerciseId, int plannedReps, int fullReps, int partialReps) {
        this.reporter = reporter;
        this.reason = reason;
        this.exerciseId = exerciseId;
        this.plannedReps = plannedReps;
        this.fullReps = fullReps;
        this.partialReps = partialReps;
    }

    @Override
    public void run() {
        Bundle parameters = new Bundle();
        // The reason is stored by its enum name, so renaming a constant changes the stored value.
        parameters.putString("StopType", reason.name());
        parameters.putLong("ExerciseSpecification", exerciseId);
        parameters.putInt("PlannedReps", plannedReps);
        parameters.putInt("FullReps", fullReps);
        parameters.putInt("PartialReps", partialReps);
    }
}
