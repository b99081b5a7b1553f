package de.bravovia.android.ui.layout;

import de.bravovia.database.Workout;

/**
 * Callback interface through which workout list items report reordering, selection, toggling,
 * editing, removal and opening of workouts, and row toggles by position, to the code that hosts
 * them.
 */
public interface WorkoutActionListener {

    void onEntryPositionChanged(WorkoutListItemLayout item, int position);

    void onEntryWorkoutSelected(WorkoutListItemLayout item, Workout w);

    void onWorkoutToggled(Workout w, boolean value);

    void onWorkoutEdit(Workout w);

    void onRowToggled(int position, boolean value);

    void onWorkoutRemoved(Workout w);

    void onWorkoutOpened(Workout w);

}
