/*
 * Runnable that passes a fixed progress value to the legacy update activity's progress fragment
 * when it runs.
 */
package de.bravovia.android.ui.screens.sensor;

class ProgressUpdateRunnable implements Runnable {

    final ActivityLegacyUpdate update;
    final int progress;

    ProgressUpdateRunnable(final ActivityLegacyUpdate update, final int progress) {
        this.update = update;
        this.progress = progress;
    }

    @Override
    public void run() {
        update.progressFragment.setProgress(progress);
    }

}
