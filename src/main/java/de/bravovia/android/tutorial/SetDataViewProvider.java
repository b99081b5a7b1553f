/*
 * Gives the set-data loads step two targets, the load field and the repetitions field, both looked
 * up on the tutorial's activity each time targets are requested.
 */
package de.bravovia.android.tutorial;

import android.view.View;

import de.bravovia.android.R;
import de.bravovia.android.tutorial.step.TutorialStep;

class SetDataViewProvider extends TutorialStep.ViewProvider {

    final RoutineModeTutorial tutorial;

    SetDataViewProvider(RoutineModeTutorial tutorial) {

        this.tutorial = tutorial;
    }

    @Override
    public View[] getTargetViews() {

        return new View[]{tutorial.activity.findViewById(R.id.setdata_load),
                tutorial.activity.findViewById(R.id.setdata_number_reps)};
    }
}
