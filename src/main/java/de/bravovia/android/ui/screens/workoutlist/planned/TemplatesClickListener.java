/*
 * Click handler for the empty list's button: a click on that stored button navigates to the
 * templates screen.
 */
package de.bravovia.android.ui.screens.workoutlist.planned;

import android.view.View;
import android.widget.Button;

import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;

class TemplatesClickListener implements View.OnClickListener {

    final PlannedWorkoutListFragment fragment;
    final Button button;


    TemplatesClickListener(PlannedWorkoutListFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {

        // Clicks on any other view sharing this listener are ignored.
        if (v == this.button) {
            AppNavigationController.getInstance().navigateTo(Screen.TEMPLATES);
        }
    }

}
