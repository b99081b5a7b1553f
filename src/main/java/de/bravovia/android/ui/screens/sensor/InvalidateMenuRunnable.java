/*
 * Runnable that asks the fragment's host activity to rebuild its options menu.
 */
package de.bravovia.android.ui.screens.sensor;

class InvalidateMenuRunnable implements Runnable {

    final SensorInfoFragment fragment;

    InvalidateMenuRunnable(final SensorInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.getActivity().invalidateOptionsMenu();
    }
}
