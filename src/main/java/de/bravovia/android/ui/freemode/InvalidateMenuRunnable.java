/*
 * Runnable that asks the owner's activity to rebuild its options menu; FreeModeFragment posts it
 * to the UI thread.
 */
package de.bravovia.android.ui.freemode;

class InvalidateMenuRunnable implements Runnable {
    final FreeModeFragment owner;

    InvalidateMenuRunnable(FreeModeFragment owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getActivity().invalidateOptionsMenu();
    }
}
