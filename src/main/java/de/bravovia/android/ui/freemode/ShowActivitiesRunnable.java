/*
 * Runnable created with a workout fragment; run switches the screen first and requests the sync
 * second, on whatever thread executes it.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;
import app.image.loader.ServerConnector;

/**
 * Opens the activities screen, then asks ServerConnector to sync workouts.
 */
class ShowActivitiesRunnable implements java.lang.Runnable {
    final AbstractWorkoutFragment host;

    ShowActivitiesRunnable(AbstractWorkoutFragment abstractworkoutfragment) {
        host = abstractworkoutfragment;
    }

    @Override
    public void run() {
        AppNavigationController.getInstance().navigateTo(Screen.ACTIVITIES);
        ServerConnector.getInstance().syncWorkouts();
    }
}
