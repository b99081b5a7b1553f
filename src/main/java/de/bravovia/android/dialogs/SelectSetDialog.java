package de.bravovia.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import de.bravovia.android.R;
import de.bravovia.android.database.DatabaseHelper;
import de.bravovia.android.database.PlannedExercise;
import de.bravovia.android.database.Set;

/**
 * Asks for the load of a set. The load can be given to this set only, or filled into every set
 * of the planned exercise.
 */
public class SelectSetDialog extends DialogFragment {

	public interface SetLoadListener {
		void onSetLoadSelected(DialogFragment dialog, PlannedExercise planEx, Double value, Set set, boolean fillYesno);

		void onDialogCancelled(DialogFragment dialog);
	}

	private PlannedExercise plannedExercise;
	private Set set;
	private SetLoadListener listener;

	/**
	 * The planned exercise and the set also go into the arguments by id, and the listener is the
	 * activity, so the system can make the dialog again after a rotation.
	 */
	public static SelectSetDialog newInstance(PlannedExercise plannedExercise, Set set) {
		Bundle args = new Bundle();
		args.putLong("plannedExercise", plannedExercise.getId());
		args.putLong("set", set.getId());
		SelectSetDialog dialog = new SelectSetDialog();
		dialog.setArguments(args);
		dialog.plannedExercise = plannedExercise;
		dialog.set = set;
		return dialog;
	}

	/**
	 * Made again after a rotation, the dialog takes the planned exercise and the set back from
	 * the helper by id.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (set == null) {
			plannedExercise = DatabaseHelper.getInstance().getPlannedExerciseById(getArguments().getLong("plannedExercise"));
			set = DatabaseHelper.getInstance().getSetById(getArguments().getLong("set"));
		}
		listener = (SetLoadListener) getActivity();
		final EditText loadInput = new EditText(getActivity());
		loadInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		if (set.getLoad() != null) {
			loadInput.setText(String.valueOf(set.getLoad()));
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.select_set_load)
				.setView(loadInput)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						select(loadInput, false);
					}
				})
				.setNeutralButton(R.string.select_set_load_fill, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						select(loadInput, true);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogCancelled(SelectSetDialog.this);
					}
				})
				.create();
	}

	private void select(EditText loadInput, boolean fill) {
		try {
			Double value = Double.valueOf(loadInput.getText().toString());
			listener.onSetLoadSelected(this, plannedExercise, value, set, fill);
		} catch (NumberFormatException e) {
			listener.onDialogCancelled(this);
		}
	}
}
