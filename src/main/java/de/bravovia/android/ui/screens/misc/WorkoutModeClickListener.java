/*
 * Handles the four workout-mode buttons. Each one sends the app to its screen through
 * AppNavigationController and then records an analytics event labelled with the chosen mode.
 */
package de.bravovia.android.ui.screens.misc;

import android.content.Intent;
import android.view.View;

import de.bravovia.android.analytics.AnalyticsCategory;
import de.bravovia.android.analytics.AnalyticsEvent;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.screens.sensor.ActivityHowToSensor;

class WorkoutModeClickListener implements View.OnClickListener {
    final FragmentWorkoutModeSelection fragment;

    WorkoutModeClickListener(FragmentWorkoutModeSelection fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppNavigationController navigationController = AppNavigationController.getInstance();
        // Stays empty if the view matches no button, and the event is still tracked with that
        // empty label.
        String navigatedTo = "";
        if (v.equals(fragment.routineModeButton)) {
            navigatedTo = "Template";
            navigationController.navigateTo(Screen.TEMPLATES);
        } else if (v.equals(fragment.promoModeButton)) {
            navigatedTo = "Pro Mode";
            // Pro mode shows the sensor how-to first only if the sensor workout was never
            // completed and at least one sensor is connected. The fragment receives that screen's
            // result under request code 1 and then navigates to free mode. Otherwise free mode
            // opens directly.
            if (!fragment.settings.isSensorWorkoutCompleted() && SensorBluetoothController.getInstance().getConnectedCount() > 0) {
                Intent intent = new Intent(fragment.getActivity(),
                        ActivityHowToSensor.class);
                fragment.startActivityForResult(intent, 1);
            } else {
                navigationController.navigateTo(Screen.FREE_MODE);
            }
        } else if (v.equals(fragment.plannedWorkoutsButton)) {
            navigatedTo = "Planned Workouts";
            navigationController.navigateTo(Screen.UPCOMING_WORKOUTS);
        } else if (v.equals(fragment.historyButton)) {
            navigatedTo = "History";
            navigationController.navigateTo(Screen.HISTORY);
        }
        fragment.component2.trackEventWithLabel(AnalyticsEvent.CLICK_SCREEN_HOME, AnalyticsCategory.WORKOUT_MODE, navigatedTo);
    }
}
