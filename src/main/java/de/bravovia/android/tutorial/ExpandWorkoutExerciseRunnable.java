/*
 * Expands the workout-list group of the upcoming exercise and scrolls to its first child; the
 * next-exercise step runs it on dismiss.
 */
package de.bravovia.android.tutorial;

import de.bravovia.android.R;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;
import de.bravovia.database.Exercise;

class ExpandWorkoutExerciseRunnable implements Runnable {
    final RoutineModeTutorial tutorial;

    ExpandWorkoutExerciseRunnable(RoutineModeTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void run() {

        ExerciseSetsExpandableListView list =
                (ExerciseSetsExpandableListView) tutorial.activity.findViewById(R.id.workout_listview);

        // This is the upcoming exercise rather than the current one, the same one
        // ExerciseNameViewProvider highlights, so the list opens where the step pointed.
        Exercise current = RoutineModeTutorial.getCurrentWorkoutExercise();
        int groupIndex = RoutineModeTutorial.indexOfExerciseGroup(list.getExpandableListAdapter(), current);

        list.expandGroup(groupIndex);
        list.scrollToChild(groupIndex, 0);
    }

}
