/*
 * Supplies the view a tutorial step points at: the name label in the workout-list row of the
 * exercise that comes next in the current workout.
 */
package de.bravovia.android.tutorial;

import android.view.View;

import de.bravovia.android.R;
import de.bravovia.android.tutorial.step.TutorialStep;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;

class ExerciseNameViewProvider extends TutorialStep.ViewProvider {
    final RoutineModeTutorial tutorial;

    ExerciseNameViewProvider(RoutineModeTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public View[] getTargetViews() {

        // The row is found by the exercise object from getCurrentWorkoutExercise, which is null
        // when there is no current workout.
        ExerciseSetsExpandableListView list =
                (ExerciseSetsExpandableListView) tutorial.activity.findViewById(R.id.workout_listview);

        return new View[]{
                list.findViewForItem((Object) RoutineModeTutorial.getCurrentWorkoutExercise())
                        .findViewById(R.id.exerciseinfo_name_text)};

    }
}
