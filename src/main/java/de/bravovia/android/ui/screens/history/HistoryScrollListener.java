/*
 * Endless-scroll hook for HistoryFragment: when more items are wanted, it asks the fragment to
 * show its footer if visible and returns that result.
 */
package de.bravovia.android.ui.screens.history;

class HistoryScrollListener extends HistoryFragment.EndlessScrollListener {
    private final HistoryFragment fragment;

    HistoryScrollListener(HistoryFragment fragment) {
        // EndlessScrollListener is an inner class of HistoryFragment, so its constructor needs
        // this fragment as the enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean onLoadMore(int page, int totalItemsCount) {
        return fragment.showFooterIfVisible();
    }
}
