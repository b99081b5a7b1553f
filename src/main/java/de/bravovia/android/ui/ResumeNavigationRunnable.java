/*
 * Runs on the UI thread after a sync result: dismisses the synchronizing dialog and, if a screen
 * was deferred, shows it with its saved arguments.
 */
package de.bravovia.android.ui;

class ResumeNavigationRunnable implements Runnable {

    final AppNavigationController controller;

    ResumeNavigationRunnable(AppNavigationController appNavigationController) {
        this.controller = appNavigationController;
    }

    @Override
    public void run() {
        this.controller.dismissSynchronizingDialog();
        if (this.controller.pendingScreen != null) {
            // Always replays without clearing the back stack; showScreen may defer the screen
            // again if a sync is still running.
            this.controller.showScreen(this.controller.pendingScreen, this.controller.pendingArgs, false);
        }
    }
}
