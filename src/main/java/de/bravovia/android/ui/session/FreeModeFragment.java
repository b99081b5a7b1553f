/*
 * Hosts the free-mode session screen, with a ProModeFragment as its workout page and its first
 * visible page. In onCreate it obtains the WorkoutManager2 session and, unless a workout is
 * already being built, resumes the workout named in the arguments or creates a new one. Of the
 * workout events, it handles only stop, save and start, turning edit mode back on when the workout
 * stops or when a started or saved workout is finished. When the catalog's visibility changes and
 * its fragments are ready, it starts the tutorial's add-exercises step if the workout page has a
 * tutorial.
 */
package de.bravovia.android.ui.session;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import de.bravovia.android.workout.WorkoutEventListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.tutorial.FreeModeTutorial;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.freemode.AbstractWorkoutFragment;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;

/**
 * Wrapper Fragment for
 * {@link ProModeFragment}.
 */
public class FreeModeFragment extends de.bravovia.android.ui.freemode.FreeModeFragment implements WorkoutEventListener {

    /**
     * Returned as the log tag.
     */
    public static final String FRAGMENT_CLASS = "de.bravovia.android.ui.screens.training.FragmentFreeMode";
    private WorkoutManager2 workoutSession;

    @Override
    public void onWorkoutStopped(Workout workout) {
        setEditModeAllowed(true);
    }

    @Override
    public void onWorkoutSaved(Workout workout) {
        endIfFinished(workout);
    }

    @Override
    public WorkoutManager2.WorkoutBuilder getWorkoutBuilder() {
        return workoutSession.getWorkoutBuilder();
    }

    @Override
    public Screen getScreen() {
        return Screen.FREE_MODE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getWorkoutBuilder dereferences this field, so it is assigned before any call to
        // getWorkoutBuilder, including the calls below.
        workoutSession = WorkoutManager2.getInstance(this);
        super.onCreate(savedInstanceState);

        // A builder that is already building is left as it is. Otherwise arguments with
        // workoutResumeId 42 resume workout 42. Missing arguments, a missing key (Bundle.getLong
        // returns 0) or an id of 0 create a new workout instead.
        if (!getWorkoutBuilder().isBuilding()) {
            long workoutResumeId = getArguments() != null ? getArguments().getLong("workoutResumeId") : 0L;
            if (workoutResumeId != 0) {
                getWorkoutBuilder().resumeWorkout(workoutResumeId);
            } else {
                getWorkoutBuilder().createWorkout("Free Workout");
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only on a first creation. After a state restore, the saved view state decides what
        // is shown.
        if (savedInstanceState == null) {
            showWorkoutMode(false);
        }
        getCatalogFragment().setVisibilityListener(new AbstractFragment.FragmentVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean catalogVisible) {
                getCatalogFragment().whenFragmentsReady(new Runnable() {
                    @Override
                    public void run() {
                        // The cast holds because createWorkoutFragment always supplies a
                        // ProModeFragment. A null session means no tutorial is active, so nothing
                        // is started.
                        FreeModeTutorial trainingSession = ((ProModeFragment) getWorkoutFragment()).getTrainingSession();
                        if (trainingSession != null) {
                            trainingSession.startAddExercises();
                        }
                    }
                });

            }
        });
    }

    @Override
    protected String getLogTag() {
        return FRAGMENT_CLASS;
    }

    @Override
    protected Fragment getInitialFragment() {
        return getWorkoutFragment();
    }

    /**
     * The key written here is the one onCreate reads back. An id of 0 means that no workout is
     * resumed.
     */
    public static Bundle createArguments(long workoutResumeId) {
        Bundle args = new Bundle();
        args.putLong("workoutResumeId", workoutResumeId);
        return args;
    }

    /**
     * Unfinished workouts leave edit mode unchanged.
     */
    private void endIfFinished(Workout workout) {
        if (workout.isFinished()) {
            setEditModeAllowed(true);
        }
    }

    @Override
    protected AbstractWorkoutFragment createWorkoutFragment() {
        return new ProModeFragment();
    }

    @Override
    public void onWorkoutStarted(Workout workout) {
        endIfFinished(workout);
    }

    /**
     * The remaining workout events need no handling on this screen.
     */
    @Override
    public void onExerciseAdded(Exercise exercise) {

    }

    @Override
    public void onExerciseUpdated(Exercise exercise, boolean differentSpecification) {

    }

    @Override
    public void onSetAdded(Set set) {

    }

    @Override
    public void onSetAddedWithFlag(Set set, boolean goalReached) {

    }

    @Override
    public void onWorkoutUpdated(Workout workout) {

    }

    @Override
    public void onExerciseRemoved(Exercise exercise) {

    }

    @Override
    public void onSetUpdated(Set set) {

    }

    @Override
    public void onExerciseDeleted(Exercise exercise) {

    }

}
