package de.bravovia.android.ui.screens.history;

/**
 * Refreshes the workout list before hiding the loading indicator, so the new data is there when
 * the indicator goes.
 */
class DetailAdapterRefreshRunnable implements Runnable {
    final ActivityHistoryDetail_new detailActivity;

    DetailAdapterRefreshRunnable(ActivityHistoryDetail_new detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void run() {
        detailActivity.workoutAdapter.notifyDataSetChanged();
        detailActivity.workoutLayout.hideLoading();
    }
}
