/*
 * Wraps HistoryFragment.refreshList in a Runnable so the refresh can run wherever a Runnable is
 * accepted.
 */
package de.bravovia.android.ui.screens.history;

class RefreshRunnable implements Runnable {
    private final HistoryFragment fragment;

    RefreshRunnable(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshList();
    }
}
