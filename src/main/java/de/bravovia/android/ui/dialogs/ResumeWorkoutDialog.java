/*
 * Asks whether to resume an unfinished workout, loaded by the id newInstance stored. It must be
 * attached to ActivityMain, otherwise creation throws. Yes opens this workout and deletes every
 * other workout from prepareByPlatformIdQuery; discard deletes all of them, this one included.
 */
package de.bravovia.android.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.WorkoutDao;

public class ResumeWorkoutDialog extends BaseDialogFragment {

    private static final String KEY_WORKOUT_ID = "workoutId";


    public static ResumeWorkoutDialog newInstance(final Workout workout) {
        final ResumeWorkoutDialog dialog = new ResumeWorkoutDialog();

        final Bundle              args   = new Bundle();
        args.putLong(KEY_WORKOUT_ID, workout.getId());
        dialog.setArguments(args);
        // Non-cancelable, so back presses and outside taps don't close it and the user has to pick
        // one of the two buttons.
        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final long             workoutId   = arguments.getLong(KEY_WORKOUT_ID);
        final WorkoutDao       repository  = DatabaseHelper.getInstance().getWorkoutDao();
        // Used both for the message and by the yes handler, which opens it and keeps it out of the
        // deletion.
        final Workout          workout     = repository.findById(workoutId);


        if (!(getActivity() instanceof ActivityMain)) {
            throw new RuntimeException("ResumeWorkoutDialog needs to be attached to ActivityMain");
        }
        final ActivityMain activity1 = (ActivityMain) getActivity();


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_resume_workout);
        builder.setMessage(getString(R.string.dialog_message_resume_workout, workout.getName()));
        builder.setPositiveButton(R.string.yes, new DeleteWorkoutListener(this, activity1, workout, repository));
        builder.setNegativeButton(R.string.action_discard, new DeleteAllWorkoutsListener(this, repository));

        return builder.create();
    }
}
