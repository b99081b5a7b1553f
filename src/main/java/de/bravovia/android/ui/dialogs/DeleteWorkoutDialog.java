/*
 * Confirms deletion of one workout, loaded by the id newInstance stored. The callback comes from
 * the parent fragment, else from the activity, and throws when neither implements it; title and
 * message then depend on whether the workout is a template, a planned workout or a regular one,
 * each naming the workout. Yes forwards the workout to the callback, cancel does nothing.
 */
package de.bravovia.android.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.WorkoutDao;

public class DeleteWorkoutDialog extends BaseDialogFragment {

    public static DeleteWorkoutDialog newInstance(final Workout workout) {
        final DeleteWorkoutDialog dialog = new DeleteWorkoutDialog();
        final Bundle              args   = new Bundle();
        args.putLong("workoutId", workout.getId());
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final long          id      = getArguments().getLong("workoutId");
        final WorkoutDao w       = DatabaseHelper.getInstance().getWorkoutDao();
        // The workout is queried before the listener lookup, so the database is hit even when that
        // lookup then throws.
        final Workout       workout = w.findById(id);
        // get listener for callback
        final DeleteWorkoutConfirmedListener listener;
        if (getParentFragment() != null && getParentFragment() instanceof DeleteWorkoutConfirmedListener) {
            listener = (DeleteWorkoutConfirmedListener) getParentFragment();
        } else if (getActivity() != null && getActivity() instanceof DeleteWorkoutConfirmedListener) {
            listener = (DeleteWorkoutConfirmedListener) getActivity();
        } else {
            throw new RuntimeException("Parent Fragment needs to implement DeleteWorkoutConfirmedListener");
        }

        // create dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // add listenners
        if (workout == null) {
            // dismiss if something went wrong
            dismiss();
            // A missing workout still returns a built dialog after dismiss() and the toast, but it
            // has no buttons, so no callback can fire.
            Toast.makeText(getActivity(), "Workout not found", Toast.LENGTH_SHORT).show();
        } else {
            // add title and workout name based on type of workout
            if (workout.isTemplate()) {
                builder.setTitle(R.string.dialog_title_delete_template);
                // The workout name fills the placeholder in the chosen string resource.
                builder.setMessage(getResources().getString(R.string.dialog_delete_template_question, workout.getName()));
            } else if (workout.isPlanned()) {
                builder.setTitle(R.string.dialog_title_delete_planned_workout);
                builder.setMessage(getResources().getString(R.string.dialog_delete_planned_workout_question, workout.getName()));
            } else {
                builder.setTitle(R.string.dialog_title_delete_workout);
                builder.setMessage(getResources().getString(R.string.dialog_delete_workout_question, workout.getName()));
            }
            builder.setPositiveButton(R.string.yes, new DeleteWorkoutClickListener(this, listener, workout));
            builder.setNegativeButton(R.string.cancel, new CancelDeleteWorkoutListener(this));
        }

        return builder.create();
    }

    /**
     * Implemented by the parent fragment or activity that receives the workout the user confirmed
     * for deletion.
     */
    public interface DeleteWorkoutConfirmedListener {

        public void onWorkoutDeleteConfirmed(Workout workout);
    }
}
