package de.bravovia.android.ui.plan;

import android.os.Bundle;

import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.template.edit.CreateTemplateFragment;

/**
 * Edits a planned workout in the workout editor that templates use.
 */
public class PlanWorkoutFragment extends CreateTemplateFragment {

    /**
     * @param workoutId id of the planned workout to edit
     */
    public static Bundle createArguments(long workoutId) {
        return CreateTemplateFragment.newInstance(workoutId);
    }

    @Override
    public Screen getScreen() {
        return Screen.PLAN_WORKOUT;
    }
}
