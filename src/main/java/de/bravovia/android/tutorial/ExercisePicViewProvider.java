/*
 * Supplies the picture in the current exercise's workout-list row as a tutorial step's target, or
 * no target when the workout manager has no current exercise.
 */
package de.bravovia.android.tutorial;

import android.view.View;

import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutEventListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.tutorial.step.TutorialStep;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;

class ExercisePicViewProvider extends TutorialStep.ViewProvider {

    final RoutineModeTutorial tutorial;

    ExercisePicViewProvider(RoutineModeTutorial tutorial) {

        this.tutorial = tutorial;
    }

    @Override
    public View[] getTargetViews() {

        ExerciseSetsExpandableListView list =
                (ExerciseSetsExpandableListView) tutorial.activity.findViewById(R.id.workout_listview);

        try {
            return new View[]{
                    list.findViewForItem((Object) WorkoutManager2.getInstance((WorkoutEventListener) null).getCurrentExercise())
                            .findViewById(R.id.routinemode_exerciseinfo_pic)};
        } catch (WorkoutManager2.NoCurrentExerciseException e) {
            // With no current exercise the step gets an empty array instead of a view; the stack
            // trace is only printed.
            e.printStackTrace();
            return new View[0];
        }

    }
}
