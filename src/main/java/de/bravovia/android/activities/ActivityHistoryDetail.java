/*
 * Shows a finished workout from history as a header view with one ExerciseLayout per planned
 * exercise below it, all in HISTORY mode. onCreate loads the workout by the long extra workout,
 * refreshes its sets and exercises, and then either builds the views or finishes and reports the
 * missing id. While the screen is started, it listens to SyncManager and redraws a set view when
 * that set is updated. Tapping an editable set opens SelectSetDialog. The chosen load is written
 * back through SyncManager, either to one set or to the whole planned exercise, and the matching
 * exercise layout is refreshed.
 */
package de.bravovia.android.activities;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.sync.ErrorReporter;
import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.dialogs.SelectSetDialog;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.backend.SyncCallback;
import de.bravovia.android.backend.SyncManager;
import de.bravovia.android.database.DatabaseHelper;
import de.bravovia.android.database.Exercise;
import de.bravovia.android.database.PlannedExercise;
import de.bravovia.android.database.Set;
import de.bravovia.android.database.Workout;
import de.bravovia.android.layout.ExerciseLayout;
import de.bravovia.android.layout.SetView;
import de.bravovia.android.layout.WorkoutView;
import de.bravovia.android.styling.LockableScrollView;
import de.bravovia.common.enums.WorkoutMode;

import java.util.ArrayList;
import java.util.List;

public class ActivityHistoryDetail extends AbstractBravoviaActivity implements SetView.SetViewListener, SelectSetDialog.SetLoadListener,
	SyncCallback {

	/**
	 * variable used for logging
	 */
	private static String logTag = "HistoryDetailsActiviy";

	/**
	 * workoutId where this activity is for
	 */
	long workoutId;

	/**
	 * workout this activity is showing
	 */
	Workout workout;

	/**
	 * databaseHelper to interact with database
	 */
	DatabaseHelper databaseHelper;

	/**
	 * mode the exercise layouts are shown in
	 */
	private static WorkoutMode mode = WorkoutMode.HISTORY;

	/**
	 * scrollView holding the exercise list
	 */
	LockableScrollView scrollView;

	/**
	 * Layout for this view
	 */
	FrameLayout rootLayout;

	/**
	 * exercise layouts, one per planned exercise
	 */
	ArrayList<ExerciseLayout> exerciseViews;

    /**
     * Access to WorkoutManager
     */
    SyncManager workoutManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_history_detail);

		databaseHelper = DatabaseHelper.getInstance();

        workoutManager = SyncManager.getInstance(this);

		// When the extra is absent, the id is -1.
		workoutId = getIntent().getLongExtra("workout", -1);

		workout = databaseHelper.getWorkoutById(workoutId);
		// load associated sets and exercises
		databaseHelper.refreshWorkout(workout);
		rootLayout = (FrameLayout) findViewById(R.id.activity_history_detail_root);

		if (workout != null) {

			populateWorkout();

		} else {
			finish();
			AppLog.error(logTag, "Opened HistoryDetail with id: " + workoutId
					+ " where no Workout can be found for in the Database");
			AppLog.info(logTag, "SavedInstanceState was: " + savedInstanceState);
			ErrorReporter.report(new NullPointerException("Workout" + workoutId + " not found!"), false);
		}

	}

	private void populateWorkout() {
		LinearLayout intLay = (LinearLayout) findViewById(R.id.workout_history_image_container);

		WorkoutView workoutView = new WorkoutView(this, intLay);
		workoutView.setWorkout(workout);
		workoutView.setContainer(intLay);
		workoutView.update();
		intLay.addView(workoutView);

		scrollView = (LockableScrollView) findViewById(R.id.workout_scrollview);

		// get the exerciseList
		LinearLayout exerciseList = (LinearLayout) findViewById(R.id.workout_exerciselist);

		Context someContext = exerciseList.getContext();

		List<PlannedExercise> plannedExercises = workout.getPlannedExercises();

		exerciseViews = new ArrayList<ExerciseLayout>(plannedExercises.size());

		for (int i = 0; i < plannedExercises.size(); i++) {
			// Only the first exercise of each planned exercise is shown.
			Exercise exercise = plannedExercises.get(i).getExercises().get(0);

			// The exercise is re-read by id, and a null result means no such row exists, which
			// leads to the toast branch.
			exercise = databaseHelper.getExerciseById(exercise.getId());
			if (exercise != null) {
				// Both the exercise and its specification are refreshed before the layout reads
				// them.
				databaseHelper.refreshExercise(exercise);
				databaseHelper.refreshExerciseSpecification(exercise.getExerciseSpecification());

                SyncManager.getInstance(null).loadExercise(exercise);

				AppLog.info("LALAL", "HistoryDetail: ex " + exercise.toString() + " isBodyWeight "
						+ exercise.isBodyWeightExercise());
				ExerciseLayout layout = new ExerciseLayout(someContext, getLayoutInflater(), exercise, scrollView,
						mode, rootLayout);
				// Specification details are shown only when the exercise has a specification.
				if (exercise.getExerciseSpecification() != null) {
					layout.showSpecificationDetails();
				}
				exerciseViews.add(layout);
				exerciseList.addView(layout);
			} else {

				// A missing exercise gets a short toast instead of a layout. This leaves
				// exerciseViews shorter than the planned exercise list.
				Toast.makeText(someContext, getResources().getString(R.string.history_current_workout),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Unregisters from the WorkoutManager when leaving the history detail.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		workoutManager.removeCallback(this);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set changes reach onSetUpdated only while the screen is started.
		if (workout != null) workoutManager.addCallback(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		workoutManager.removeCallback(this);
	}

	/**
	 * workout changed notifications
	 */
	@Override
	public void onWorkoutCreated(Workout workout) {

	}

	/**
	 * Like the other notifications here apart from onSetUpdated, this callback leaves the screen
	 * unchanged.
	 */
	@Override
	public void onWorkoutUpdated(Workout workout) {

	}

	@Override
	public void onWorkoutsChanged() {

	}

	/**
	 * plannedExercise changed notifications
	 */
	@Override
	public void onPlannedExerciseAdded(final PlannedExercise plannedExercise) {

	}

	@Override
	public void onPlannedExerciseUpdated(PlannedExercise plannedExercise) {

	}

    /**
     * exercise changed notifications
     */
    @Override
    public void onExerciseAdded(Exercise exercise) {

    }

    /**
     * Set changed Notifications
     */
    @Override
    public void onSetAdded(Set set) {

    }

    @Override
    public void onSetUpdated(Set workingSet) {
        // refresh the first exercise which contains this workingSet
        for (ExerciseLayout exerciseView : exerciseViews) {
            // findSetView returns null when this layout has no view for the set, and the loop then
            // tries the next layout.
            final SetView ourView = exerciseView.findSetView(workingSet);
            if (ourView != null) {

                // The refresh is posted with runOnUiThread so that the view is touched on the main
                // thread, whichever thread delivered the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ourView.refresh();
                    }
                });

                // Stopping at the first match means at most one set view is refreshed per update.
                break;
            }
        }

    }

    @Override
    public void onSetRemoved(Set set) {

    }

    @Override
    public void onExerciseUpdated(Exercise exercise) {

    }

    @Override
	public void onSyncFinished() {

	}

	/**
	 * SetViewListener
	 */
	@Override
	public void onSetViewClicked(SetView setView) {
		// Taps on read-only set views are ignored.
		if (!setView.isReadOnly()) {
			// select weight for set
			SelectSetDialog setDialog = SelectSetDialog.newInstance(setView.getSet().getExercise().getPlannedExercise(),
					setView.getSet());
			try {
				// The fragment manager throws IllegalStateException when showing after its state
				// has been saved, for example on a tap while the activity stops, and the dialog is
				// then skipped.
				setDialog.show(getFragmentManager(), "Select set load");
			} catch (IllegalStateException ex) {
				// ignored
			}
		}
	}

	/**
	 * SetLoadListener
	 */
	@Override
	public void onSetLoadSelected(DialogFragment dialog, PlannedExercise planEx, Double value, Set set, boolean fillYesno) {
		// When fillYesno is true, the value goes to the planned exercise through
		// fillPlannedExerciseLoad; otherwise only the tapped set is changed.
		if (fillYesno) {
			// we have selected the fill alert
			workoutManager.fillPlannedExerciseLoad(planEx, value);
		} else {
			workoutManager.setSetLoad(set, value);
		}

        // Layouts are refreshed only when the set already has at least one repetition.
        if (set.getRepetitions().size() > 0) {
            for (ExerciseLayout exLayout : exerciseViews) {
                try {
                    // The layout is matched by the id of the planned exercise's first exercise,
                    // which is the same exercise populateWorkout built it from.
                    if (exLayout.getExercise().getId() == planEx.getExercises().get(0).getId()) {
                        exLayout.refresh();
                        break;
                    }
                } catch (IndexOutOfBoundsException ex) {
                    // A planned exercise with no exercises makes get(0) throw. That case is
                    // logged, and the loop continues with the next layout.
                    AppLog.error(logTag, "No exercises for planned exercise with ID " + planEx.getId());
                }
            }
        }
	}

    @Override
    public void onDialogCancelled(DialogFragment dialog) {

    }

}
