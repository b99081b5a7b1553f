/*
 * Asks for a new workout name in an alert dialog with one text field whose hint is the current
 * name. Only the workout id travels in the arguments; onCreateDialog reloads the workout from the
 * database, picks the listener (parent fragment first, then activity) and wires OK and Cancel to
 * this package's listener classes, which read the workout and listener fields directly. onDetach
 * clears the listener.
 */
package de.bravovia.android.ui.screens.history.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

import de.bravovia.android.R;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import e.a.a.ui.dialog.BaseDialogFragment;

/**
 * This class represents a dialog to ask for a new name of a workout.
 */
public class WorkoutNameDialog extends BaseDialogFragment {

  /**
   * Callback to send data to a parent Activity or Fragment
   */
  public interface WorkoutNameSelectDialogListener {
    public void onWorkoutNameSelected(android.support.v4.app.DialogFragment dialog, Workout workout, String text);
    public void onDialogCancelled(android.support.v4.app.DialogFragment dialog);
  }
  
  private DatabaseHelper database;
  
  /**
   * Package-private so OkClickListener and CancelClickListener can hand them to the callback; both
   * are set in onCreateDialog.
   */
  Workout workout;
  WorkoutNameSelectDialogListener listener;

  /**
   * @return A new Instance of WorkoutNameDialog for the given Workout
   */
  public static WorkoutNameDialog newInstance(Workout workout) {
    Bundle args = new Bundle();
    // Only the id is stored, so the dialog can be rebuilt from its arguments after recreation and
    // shows the name currently in the database.
    args.putLong("workoutId", workout.getId());
    WorkoutNameDialog f = new WorkoutNameDialog();
    f.setArguments(args);
    return f;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Opens the soft keyboard with the dialog; the dialog exists here because onCreateDialog runs
    // earlier in the lifecycle.
    getDialog().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    super.onActivityCreated(savedInstanceState);
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // A parent fragment takes precedence and must implement the listener; otherwise creation fails
    // even if the activity implements it.
    if (getParentFragment() != null) {
      if (getParentFragment() instanceof WorkoutNameSelectDialogListener)
        listener = (WorkoutNameSelectDialogListener) getParentFragment();
      else
        throw new RuntimeException("Parent Fragment needs to implement WorkoutNameSelectDialogListener");
    }
    else if (getActivity() instanceof WorkoutNameSelectDialogListener) {
      listener = (WorkoutNameSelectDialogListener) getActivity();
    } else {
      throw new RuntimeException("Parent Activity needs to implement WorkoutNaeSelectDialogListener");
    }
    
    database = DatabaseHelper.getInstance();
    
    Bundle args = this.getArguments();
    workout = (Workout) database.getWorkoutDao().findById(args.getLong("workoutId"));
        

    final FragmentActivity baseContext = getActivity();

    final EditText input = new AppCompatEditText(baseContext);
    input.setInputType(InputType.TYPE_CLASS_TEXT);
    input.setTextColor(getResources().getColor(R.color.white));
    input.setMaxLines(1);
    // A workout not found by id makes this call fail.
    input.setHint(workout.getName());

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(input);
    builder.setMessage(getActivity().getResources().getString(R.string.select_workout_name));
    // Add action buttons
    builder.setPositiveButton(R.string.ok, new OkClickListener(this, input));
    builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));

    return builder.create();
  }

  @Override
  public void onDetach() {
    // Dropped so the dialog keeps no reference to its host after detaching.
    listener = null;
    super.onDetach();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

}
