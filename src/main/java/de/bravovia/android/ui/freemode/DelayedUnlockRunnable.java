/*
 * Posts a ClickUnlockRunnable on the start wheel to run 500 ms after this runnable runs, so the
 * unlock click comes after the GO cue.
 */
package de.bravovia.android.ui.freemode;

class DelayedUnlockRunnable implements Runnable {
    final StartStopClickListener listener;

    DelayedUnlockRunnable(StartStopClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.startWheel.postDelayed(new ClickUnlockRunnable(this), 500);
    }
}
