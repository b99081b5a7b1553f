/*
 * Shows the free-mode workout page, where tapping an exercise logs sets through the inherited
 * workoutManager. On create it makes sure there is a current workout, building one from the
 * workout builder and starting it when none exists. Workout events for added exercises and sets
 * and for updated exercises are first reflected in workoutAdapter on the UI thread, then passed to
 * the superclass. An AddSetsOverlay child fragment is attached in onCreateView and carried through
 * saved instance state. While visible, it absorbs back presses and keeps refresh returning true,
 * and it receives add-set requests.
 */
package de.bravovia.android.ui.session;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutEventListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.listener.ExerciseListener;
import de.bravovia.android.sensor.BooleanValueListener;
import de.bravovia.android.sensor.ConnectionListener;
import de.bravovia.android.tutorial.FreeModeTutorial;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.freemode.AbstractWorkoutFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.ui.layout.SetLayout;
import de.bravovia.android.ui.screens.catalog.ExerciseSpecificationListener;
import de.bravovia.android.ui.screens.overlay.AddSetsOverlay;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import app.sync.ServerConfig;

/**
 * Fragment for use during workouts in {@link WorkoutMode#FREE} mode.
 */
public class ProModeFragment extends AbstractWorkoutFragment implements BooleanValueListener, ConnectionListener,
        WorkoutEventListener, BackHandler, ExerciseListener, ScreenHost, SetLayout.SetLayoutListener, ExerciseSpecificationListener {

    private static final String FRAGMENT_CLASS = "de.bravovia.android.ui.screens.training.FragmentProMode";
    /**
     * Assigned in onCreateView. refresh, onBackPressed and onAddSetRequested dereference it, so
     * they rely on the view having been created.
     */
    private AddSetsOverlay overlayFragment;

    /**
     * Checks run in order: a finished workout ignores the tap, and an unfinished current set shows
     * a toast. Tapping the current exercise again opens its next overlay instead of adding a set.
     * Any other exercise, or the first one when there is no current exercise, gets a new set.
     */
    public void onExerciseClicked(Exercise exercise) {
        try {
            if (workoutManager.getCurrentWorkout().isFinished()) {
                return;
            }
            if (workoutManager.isCurrentSetFinished()) {
                // only modify if this is a different Exercise!
                try {
                    if (workoutManager.getCurrentExercise().equals(exercise)) {
                        addNextOverlayToQueue();
                        showPendingOverlay();
                        return;
                    }
                } catch (WorkoutManager2.NoCurrentExerciseException ignored) {

                }
                workoutManager.addSet(exercise);
            } else {
                Toast.makeText(getActivity(), R.string.toast_finish_set_first, Toast.LENGTH_SHORT).show();
            }
        } catch (WorkoutManager2.ModifyingFinishedExerciseException e) {
            Toast.makeText(getActivity(), "This Exercise is already finished", Toast.LENGTH_SHORT).show();
        } catch (WorkoutManager2.WorkoutException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean refresh() {
        // A visible overlay keeps the result true even when the superclass reports no refresh.
        return super.refresh() || overlayFragment.isVisible();
    }

    @Override
    public boolean onBackPressed() {
        // A visible overlay is closed first and the press is consumed. Only without one does the
        // superclass handle back.
        if (overlayFragment.isVisible()) {
            overlayFragment.close();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public Screen getScreen() {
        return Screen.PRO_MODE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the mode is in place for anything the superclass does
        // during creation.
        this.workoutMode = WorkoutMode.FREE;
        super.onCreate(savedInstanceState);

        try {
            // Called only to probe for a current workout. The exception path builds one from the
            // builder.
            workoutManager.getCurrentWorkout();
        } catch (WorkoutManager2.NoCurrentWorkoutException e) {
            Workout logBook = workoutManager.getWorkoutBuilder().buildWorkout();
            try {
                // If starting fails because a workout is not finished, the built workout is made
                // current without being started.
                workoutManager.startWorkout(logBook);
            } catch (WorkoutManager2.WorkoutNotFinishedException ignored) {
                workoutManager.setCurrentWorkout(logBook);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Looks up the overlay using the saved state, or adds a new one into workoutmode_layout
        // through the child fragment manager.
        overlayFragment = AddSetsOverlay.getOrAddOverlay(getChildFragmentManager(), R.id.workoutmode_layout, savedInstanceState);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records the overlay in outState, so the next onCreateView can find the same instance
        // again instead of adding a duplicate.
        AddSetsOverlay.putOverlay(getChildFragmentManager(), outState, overlayFragment);
    }

    @Override
    protected String getLogTag() {
        return FRAGMENT_CLASS;
    }

    protected FreeModeTutorial getTrainingSession() {
        // The cast relies on the controller being the FreeModeTutorial that
        // createSessionController returns.
        return (FreeModeTutorial) super.getSessionController();
    }

    @Override
    protected void refreshWorkoutUi() {
        super.refreshWorkoutUi();
    }

    @Override
    public void onExerciseAdded(final Exercise exercise) {
        // The adapter update is posted to the UI thread only while attached. The superclass is
        // notified right after posting, not after the update has run.
        runOnUiThreadIfAdded(new Runnable() {
            @Override
            public void run() {
                workoutAdapter.addExercise(exercise);
            }
        });
        super.onExerciseAdded(exercise);
    }

    @Override
    public void onDisconnected(final int status) {
        super.onDisconnected(status);
        // Nothing is shown when detached. The toast is also skipped while
        // ServerConfig.verboseLogging is set.
        if (isAdded()) {
            final Activity activity = getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ServerConfig.verboseLogging) {
                        Toast.makeText(activity, R.string.sensor_disconnected_toast, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onAddSetRequested(Exercise exercise) {
        // The overlay adds the set through the same workout builder that the manager uses.
        overlayFragment.addSetForExercise(exercise, workoutManager.getWorkoutBuilder());
    }

    @Override
    public FreeModeTutorial createSessionController() {
        return new FreeModeTutorial();
    }

    @Override
    public void onSetAdded(final Set set) {
        runOnUiThreadIfAdded(new Runnable() {
            @Override
            public void run() {
                workoutAdapter.addSet(set);
            }
        });
        super.onSetAdded(set);
    }

    @Override
    public void onSpecificationChanged(final boolean clickable, final Exercise current, final ExerciseSpecification specification) {
        super.onSpecificationChanged(clickable, current, specification);
        runOnUiThreadIfAdded(new Runnable() {
            @Override
            public void run() {
                // A clickable specification only turns the add button on, never off. The last
                // group is then expanded: with 3 groups, index 2. With no groups, nothing is
                // expanded.
                if (clickable) {
                    workoutAdapter.setShowAddButton(true);
                }
                if (workoutAdapter.getGroupCount() > 0) {
                    exerciseList.expandGroup(workoutAdapter.getGroupCount() - 1);
                }
            }
        });
    }

    @Override
    public void onExerciseUpdated(final Exercise exercise, boolean differentSpecification) {
        super.onExerciseUpdated(exercise, differentSpecification);

        runOnUiThreadIfAdded(new Runnable() {
            @Override
            public void run() {
                // The exercise's sets are refreshed before the exercise is activated, so the
                // activated entry shows current sets.
                workoutAdapter.updateExerciseSets(exercise);
                workoutAdapter.activateExercise(exercise);
            }
        });
    }

    @Override
    public void onExerciseSpecificationSelected(ExerciseSpecification specification) {
        try {
            // Applies the specification to the inherited selectedExercise, then redraws that list
            // entry and the adapter. Errors are printed and leave the display unchanged.
            workoutManager.updateExerciseSpecification(selectedExercise, specification);
            exerciseList.refreshExercise(selectedExercise);
            workoutAdapter.notifyDataSetChanged();
        } catch (WorkoutManager2.NoCurrentExerciseException | WorkoutManager2.ExerciseNotFoundException e) {
            e.printStackTrace();
        }
    }

}
