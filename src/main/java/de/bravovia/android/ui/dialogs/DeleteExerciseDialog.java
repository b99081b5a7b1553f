/*
 * Confirms deletion of either an exercise or a set, chosen by which id the factory method stored
 * in the arguments. onCreateDialog looks for the callback on the parent fragment first, then on
 * the activity, and throws if neither implements the listener interface; it then loads the entity
 * by id from the database and wires a yes button that passes it to that callback, plus a no button
 * that does nothing.
 */
package de.bravovia.android.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;

public class DeleteExerciseDialog extends BaseDialogFragment {

    public static DeleteExerciseDialog newInstanceForSet(final Set set) {
        final DeleteExerciseDialog dialog = new DeleteExerciseDialog();
        final Bundle               args   = new Bundle();
        // Only the id is stored; the Set itself is reloaded from this id when the dialog is built.
        args.putLong("set", set.getId());
        dialog.setArguments(args);
        return dialog;
    }


    public static DeleteExerciseDialog newInstanceForExercise(final Exercise exercise) {
        final DeleteExerciseDialog dialog = new DeleteExerciseDialog();
        final Bundle               args   = new Bundle();
        args.putLong("exercise", exercise.getId());
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // get arguments inormation
        final Bundle                      arguments = getArguments();
        // get listener for callback
        final DeleteExerciseDialogListener listener;
        // When both the parent fragment and the activity implement the listener, the parent
        // fragment is used.
        if (getParentFragment() != null && getParentFragment() instanceof DeleteExerciseDialogListener) {
            listener = (DeleteExerciseDialogListener) getParentFragment();
        } else if (getActivity() instanceof DeleteExerciseDialogListener) {
            listener = (DeleteExerciseDialogListener) getActivity();
        } else {
            throw new RuntimeException("Either parentFragment or Activity needs to implement DeleteExerciseDialogListener");
        }


        // create dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        // Exercise is checked before set, so arguments holding both keys build an exercise dialog;
        // with neither key the dialog gets only a title and a no button.
        if (arguments.containsKey("exercise")) {
            final long     id       = getArguments().getLong("exercise");
            final Exercise exercise = DatabaseHelper.getInstance().getExerciseDao().findById(id);
            builder.setMessage("Do you want to delete this exercise?");
            builder.setPositiveButton(R.string.yes, new DeleteExerciseClickListener(this, listener, exercise));
        } else if (arguments.containsKey("set")) {
            final long id  = getArguments().getLong("set");
            final Set  set = (Set) DatabaseHelper.getInstance().getSetDao().findById(id);
            builder.setMessage("Do you want to delete this set?");
            builder.setPositiveButton(R.string.yes, new DeleteSetClickListener(this, listener, set));
        }
        builder.setNegativeButton(R.string.no, new CancelDeleteExerciseListener(this));
        builder.setTitle("Delete?");
        return builder.create();
    }

    /**
     * Implemented by the host fragment or activity; a confirmed dialog fires just the one callback
     * that matches the id it was created for.
     */
    public interface DeleteExerciseDialogListener {

        public void onSetDeleteConfirmed(Set set);

        public void onExerciseDeleteConfirmed(Exercise exercise);
    }
}
