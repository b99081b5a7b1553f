/*
 * Posted by onBackPressed with a 2500 ms delay; it lowers the controller's backPressCount, never
 * below 0, which closes the exit window.
 */
package de.bravovia.android.ui;

class BackPressResetRunnable implements Runnable {

    final AppNavigationController controller;

    BackPressResetRunnable(AppNavigationController appNavigationController) {
        this.controller = appNavigationController;
    }

    @Override
    public void run() {
        if (this.controller.backPressCount > 0) {
            this.controller.backPressCount--;
        }
    }
}
