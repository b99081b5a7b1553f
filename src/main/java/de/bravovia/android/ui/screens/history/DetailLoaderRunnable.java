package de.bravovia.android.ui.screens.history;

/**
 * Refreshes the workout header of the detail screen. This touches views, so it has to run on the
 * main thread.
 */
class DetailLoaderRunnable implements Runnable {
    final ActivityHistoryDetail_new detailActivity;

    DetailLoaderRunnable(ActivityHistoryDetail_new detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void run() {
        detailActivity.workoutLayout.refresh();
    }
}
