/*
 * Expands the workout-list group of the exercise now in progress and scrolls to its first child;
 * the reopen-set-data step uses it as its dismiss action.
 */
package de.bravovia.android.tutorial;

import de.bravovia.android.R;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;
import de.bravovia.database.Exercise;

class ExpandCurrentExerciseRunnable implements Runnable {
    final RoutineModeTutorial tutorial;

    ExpandCurrentExerciseRunnable(RoutineModeTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void run() {

        ExerciseSetsExpandableListView list =
                (ExerciseSetsExpandableListView) tutorial.activity.findViewById(R.id.workout_listview);

        Exercise current = RoutineModeTutorial.getCurrentExercise();
        // Groups are matched with equals; an exercise that is not in the adapter gives -1.
        int groupIndex = RoutineModeTutorial.indexOfExerciseGroup(list.getExpandableListAdapter(), current);

        list.expandGroup(groupIndex);
        list.scrollToChild(groupIndex, 0);
    }

}
