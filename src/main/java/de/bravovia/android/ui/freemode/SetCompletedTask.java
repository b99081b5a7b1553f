package de.bravovia.android.ui.freemode;

import de.bravovia.database.Set;

/**
 * Shows a finished set: the set row is refreshed and no set stays active. An auto-completed
 * workout queues the finish dialog without cancel; otherwise the set data overlay and the next
 * exercise overlay are queued. The queue is shown at once.
 */
class SetCompletedTask implements Runnable {
    final AbstractWorkoutFragment fragment;
    final Set set;
    final boolean autoComplete;
    final boolean isManualStop;

    SetCompletedTask(AbstractWorkoutFragment fragment, Set set, boolean autoComplete, boolean isManualStop) {
        this.fragment = fragment;
        this.set = set;
        this.autoComplete = autoComplete;
        this.isManualStop = isManualStop;
    }

    @Override
    public void run() {
        fragment.workoutAdapter.clearActiveSets();
        fragment.exerciseList.refreshSet(set);
        if (autoComplete) {
            fragment.showFinishDialog(false);
        } else {
            if (fragment.setOverlay.bindSet(set, true)) {
                fragment.pendingOverlays.add(fragment.setOverlay);
            }
            fragment.addNextOverlayToQueue();
        }
        fragment.showPendingOverlay();
    }
}
