/*
 * Supplies an options list for one workout: delete, edit and a favourite toggle, with the workout
 * passed as the extra to the OptionsListDialog base. The workout is loaded in onCreate from the
 * stored id, so getOptionEntries and getExtra must run after onCreate.
 */
package de.bravovia.android.ui.dialogs;

import android.os.Bundle;

import de.bravovia.android.R;
import de.bravovia.android.ui.dialogs.options.OptionsListDialog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;

import java.util.ArrayList;
import java.util.List;

public class WorkoutActionsDialog extends OptionsListDialog<WorkoutActionsDialog.WorkoutActions, Workout> {

    private Workout workout;

    public static WorkoutActionsDialog newInstance(final Workout workout) {
        final WorkoutActionsDialog dialog = new WorkoutActionsDialog();
        final Bundle               args   = new Bundle();
        args.putLong("workoutId", workout.getId());
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workout = DatabaseHelper.getInstance().getWorkoutDao().findById(getArguments().getLong("workoutId"));
    }


    @Override
    protected List<OptionEntryResources> getOptionEntries() {
        final List<OptionEntryResources> options = new ArrayList<>();
        options.add(new OptionEntryResources(WorkoutActions.DELETE, R.drawable.ic_delete, R.string.action_delete));
        options.add(new OptionEntryResources(WorkoutActions.EDIT, R.drawable.ic_edit_black, R.string.action_edit));
        // Both states use the same FAVORITE action; only the icon and label change, offering
        // unfavourite for a favourite workout and favourite otherwise.
        if (workout.isFavorite()) {
            options.add(new OptionEntryResources(WorkoutActions.FAVORITE, R.drawable.ic_star, R.string.action_unfavorite));
        } else {
            options.add(new OptionEntryResources(WorkoutActions.FAVORITE, R.drawable.ic_star_filled, R.string.action_favorite));
        }
        return options;
    }


    @Override
    protected Workout getExtra() {
        return workout;
    }

    public enum WorkoutActions {
        DELETE, EDIT, FAVORITE
    }

    /**
     * Host listener type bound to these actions with a Workout as the extra.
     */
    public interface Listener extends OptionsListDialog.Listener<WorkoutActions, Workout> {


    }
}
