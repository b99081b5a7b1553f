package de.bravovia.android.ui.screens.history;

/**
 * Refreshes the workout list, then the workout header above it.
 */
class DetailAdapterRefreshRunnable implements Runnable {
    final ActivityHistoryDetail_new detailActivity;

    DetailAdapterRefreshRunnable(ActivityHistoryDetail_new detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void run() {
        detailActivity.workoutAdapter.notifyDataSetChanged();
        detailActivity.workoutLayout.refresh();
    }
}
