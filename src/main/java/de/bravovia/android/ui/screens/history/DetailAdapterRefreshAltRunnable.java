package de.bravovia.android.ui.screens.history;

/**
 * Same steps as DetailAdapterRefreshRunnable: the list is redrawn first, then the workout header
 * is refreshed.
 */
class DetailAdapterRefreshAltRunnable implements Runnable {
    final ActivityHistoryDetail_new detailActivity;

    DetailAdapterRefreshAltRunnable(ActivityHistoryDetail_new detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void run() {
        detailActivity.workoutAdapter.notifyDataSetChanged();
        detailActivity.workoutLayout.refresh();
    }
}
