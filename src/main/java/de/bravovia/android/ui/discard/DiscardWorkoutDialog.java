/*
 * Asks the user whether to save or discard a workout and passes the choice to the parent fragment.
 * Only the workout id travels in the fragment arguments, and onCreateDialog loads the workout from
 * the database on each dialog creation. The parent fragment, which must implement
 * WorkoutDiscardListener, receives the save or discard call.
 */
package de.bravovia.android.ui.discard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import de.bravovia.android.R;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import e.a.a.ui.dialog.BaseDialogFragment;

public class DiscardWorkoutDialog extends BaseDialogFragment {

    private DatabaseHelper database;

    WorkoutDiscardListener listener;

    Workout workout;

    /**
     * Only the id is stored, so the workout is read again from the database whenever the dialog is
     * created, including after the fragment is recreated.
     */
    public static DiscardWorkoutDialog newInstance(Workout workout) {
        Bundle args = new Bundle();
        args.putLong("workoutId", workout.getId());

        DiscardWorkoutDialog fragment = new DiscardWorkoutDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        database = DatabaseHelper.getInstance();

        long workoutId = getArguments().getLong("workoutId");
        this.workout = database.getWorkoutDao().findById(workoutId);

        // Hosting this dialog outside a parent fragment that implements WorkoutDiscardListener
        // fails here with a RuntimeException.
        if (getParentFragment() instanceof WorkoutDiscardListener) {
            listener = (WorkoutDiscardListener) getParentFragment();
        } else {
            throw new RuntimeException("Parent Fragment needs to implement WorkoutDiscardListener");
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(R.string.dialog_message_save_or_discard_template);
        // Discard sits on the neutral button and save on the positive one. Each button closes the
        // dialog, so cancel needs no action.
        alertDialogBuilder.setNeutralButton(R.string.action_discard,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.discardWorkout(workout);
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //just dismiss
                    }
                });
        alertDialogBuilder.setPositiveButton(R.string.action_save,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.saveWorkout(workout);
                    }
                });
        Dialog d = alertDialogBuilder.create();
        return d;
    }

    @Override
    public void onDetach() {
        // Dropping the listener on detach lets the dialog stop referring to the parent fragment
        // once it is no longer attached to it.
        listener = null;
        super.onDetach();
    }

    public interface WorkoutDiscardListener {
        void saveWorkout(Workout workout);

        void discardWorkout(Workout workout);
    }

}
