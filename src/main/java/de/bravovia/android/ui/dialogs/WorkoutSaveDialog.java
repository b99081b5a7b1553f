/*
 * Asks the user to save, discard or, if allowed, cancel a workout, and offers a one-line text
 * field for a name. newInstance stores only the workout id and the cancelable flag, and
 * onCreateDialog reloads the workout from the database. The parent fragment must implement
 * WorkoutSaveDialogListener. Each button gets a small listener class that reads the workout field
 * and calls the matching listener method.
 */
package de.bravovia.android.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;

public class WorkoutSaveDialog extends BaseDialogFragment {

    /**
     * Set in onCreateDialog and read by the click listeners when a button is pressed.
     */
    Workout workout;

    public static WorkoutSaveDialog newInstance(Workout workout, boolean cancelable) {
        Bundle bundle = new Bundle();
        // Only the id goes into the arguments, so the workout must already have one; it is
        // reloaded by id after recreation.
        bundle.putLong("workoutId", workout.getId());
        bundle.putBoolean("cancelable", cancelable);
        WorkoutSaveDialog dialog = new WorkoutSaveDialog();
        dialog.setArguments(bundle);
        // This flag also decides whether the back key or a touch outside can close the dialog.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Asks for the soft keyboard to be shown, so the name field can be typed into at once.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        FragmentActivity activity = getActivity();

        workout = (Workout) databaseHelper.getWorkoutDao().findById(getArguments().getLong("workoutId"));
        boolean cancelable = getArguments().getBoolean("cancelable");
        // Fails at once with a RuntimeException when the dialog is hosted outside a listener
        // fragment, including when there is no parent, since instanceof is false for null.
        if (!(getParentFragment() instanceof WorkoutSaveDialogListener)) {
            throw new RuntimeException("Parent Fragment [" + getParentFragment() + "] needs to implement WorkoutSaveDialogListener");
        }
        WorkoutSaveDialogListener listener = (WorkoutSaveDialogListener) getParentFragment();

        final EditText text = new android.support.v7.widget.AppCompatEditText(activity);
        text.setInputType(InputType.TYPE_CLASS_TEXT);
        text.setTextColor(getResources().getColor(R.color.white));
        text.setMaxLines(1);
        // The current name is only a hint, so the field starts empty.
        text.setHint(workout.getName());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(text);
        builder.setMessage(getActivity().getResources().getString(R.string.save_or_delete_workout));
        builder.setPositiveButton(R.string.action_save, new SaveClickListener(this, listener, text));
        builder.setNegativeButton(R.string.action_discard, new DiscardClickListener(this, listener));
        // Without cancelable there is no neutral button, which leaves only save and discard.
        if (cancelable) {
            builder.setNeutralButton(R.string.cancel, new CancelClickListener(this, listener));
        }
        return builder.create();
    }

    public interface WorkoutSaveDialogListener {
        /**
         * Called when the user pressed save.
         */
        void saveWorkout(Workout workout, String notes);

        /**
         * Called when the user pressed cancel.
         */
        void cancelWorkout(Workout workout);

        /**
         * Called when the user pressed discard.
         */
        void discardWorkout(Workout workout);
    }


}
