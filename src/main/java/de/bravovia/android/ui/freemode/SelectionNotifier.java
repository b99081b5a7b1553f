/*
 * Updates the owner's next-exercise overlay with an exercise and its ids, and queues the overlay
 * for display only when the exercise changed or an update is forced.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.database.Exercise;

class SelectionNotifier implements Runnable {
    final AbstractWorkoutFragment owner;
    final Exercise mExercise;
    final long[] exerciseIds;
    final int position;
    final boolean forceUpdate;

    SelectionNotifier(AbstractWorkoutFragment owner, Exercise exercise, long[] exerciseIds, int position, boolean forceUpdate) {
        this.owner = owner;
        this.mExercise = exercise;
        this.exerciseIds = exerciseIds;
        this.position = position;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void run() {
        if (owner.nextExerciseOverlay != null && !owner.workoutManager.isWorkoutFinished()) {
            // position > 0 is passed as a flag, so the first position gives false.
            owner.nextExerciseOverlay.updateContent(mExercise.getExerciseSpecification(), exerciseIds, position > 0);
            // Example: the same exercise posted twice without forceUpdate refreshes the content
            // both times but queues the overlay only once.
            if (!mExercise.equals(owner.lastOverlayExercise) || forceUpdate){
                owner.addNextOverlayToQueue();
                owner.showPendingOverlay();
            }
            owner.lastOverlayExercise = mExercise;
        }
    }
}
