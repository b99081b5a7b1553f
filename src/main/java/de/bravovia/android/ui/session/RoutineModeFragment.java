/*
 * Shows the routine-mode workout page for a planned workout or a workout template, selected by the
 * workoutId argument. onCreate reads the arguments, sets ROUTINE mode and calls
 * setupWorkoutAdapter to make a workout current. A missing workout is reported after resume by a
 * toast and navigation to the activities screen. The fields totalSets and completedSets are
 * recounted from the workout when it starts or is saved, shown on progressBar once the view
 * exists, and advanced by one per added set through the progressTicked flag. Selecting an exercise
 * adds a set only when its planned exercise still has unfinished sets.
 */
package de.bravovia.android.ui.session;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutEventListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.sensor.ConnectionListener;
import de.bravovia.android.sensor.LongValueListener;
import de.bravovia.android.tutorial.RoutineModeTutorial;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.freemode.AbstractWorkoutFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.ui.layout.AnimatedStartWheel;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.exercise.SetHelper;

/**
 * Fragment for use during workouts in {@link WorkoutMode#ROUTINE} mode.
 */
public class RoutineModeFragment extends AbstractWorkoutFragment implements LongValueListener, ConnectionListener,
        WorkoutEventListener, AnimatedStartWheel.WheelStateChangedListener, ScreenHost {

    private static final String FRAGMENT_CLASS = "de.bravovia.android.ui.screens.training.FragmentRoutineMode";
    /**
     * Read from the arguments. A value of 0 means there is no workout to load.
     */
    private long workoutId;
    /**
     * Decides whether createSessionController returns a tutorial or null.
     */
    private boolean tutorialEnabled;
    /**
     * Cleared in onSetAdded and set by the first onSetAddedWithFlag run. Each set therefore
     * advances the progress bar at most once.
     */
    boolean progressTicked;
    private int totalSets;
    int completedSets;

    /**
     * Set when the id matches no stored workout. onResume reads it to leave the screen.
     */
    private boolean workoutNotFound = false;

    /**
     * Acts only when no workout is current. An id of 0 starts nothing. A template creates a new
     * workout named after the template. An upcoming workout is started if it has never started,
     * otherwise it is only made current. Workout errors are logged and shown to the user, and
     * leave no current workout.
     */
    private void setupWorkoutAdapter() {
        try {
            workoutManager.getCurrentWorkout();

        } catch (WorkoutManager2.NoCurrentWorkoutException e) {
            Workout template = null;
            Workout upcomingWorkout = null;

            try {
                // The lookup only runs for a non-zero id. A null result sets workoutNotFound. A
                // template is moved into template, so only one of the two variables is non-null
                // below.
                if (workoutId != 0) {
                    DatabaseHelper database = DatabaseHelper.getInstance();
                    upcomingWorkout = database.getWorkoutDao().findById(workoutId);
                    if (upcomingWorkout == null) {
                        workoutNotFound = true;
                    } else if (upcomingWorkout.isTemplate()) {
                        // we instantiate the Workout from a "Workout Template"
                        template = upcomingWorkout;
                        upcomingWorkout = null;
                    }
                }

                if (template != null) {
                    AppLog.debug(FRAGMENT_CLASS, "Template started with ID " + template.getId());
                    workoutManager.createWorkoutFromTemplate(template, template.getName());
                } else if (upcomingWorkout != null) {
                    // start upcoming workout

                    AppLog.debug(FRAGMENT_CLASS, "Upcoming Workout started with ID " + upcomingWorkout.getId());
                    Long startDate = upcomingWorkout.getStartDate();
                    if (startDate == null || startDate == 0) {
                        workoutManager.startWorkout(upcomingWorkout);
                    } else {
                        workoutManager.setCurrentWorkout(upcomingWorkout);
                    }
                }
            } catch (WorkoutManager2.WorkoutException e1) {
                AppLog.debug(FRAGMENT_CLASS, "Workout could not be started: " + e1.getMessage());
                e1.printStackTrace();
                // The error is reported while the fragment is still being created. No workout
                // becomes current.
                Toast.makeText(getActivity(), "Workout could not be started", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Checks run like the free-mode tap, with one extra step: a planned exercise without
     * unfinished sets shows exercise_already_finished instead of adding a set. Reselecting the
     * current exercise opens its next overlay. With no current exercise, the selection falls
     * through to adding a set.
     */
    @Override
    public void onExerciseSelected(Exercise exercise) {
        try {
            if (workoutManager.getCurrentWorkout().isFinished()) {
                return;
            }
            if (workoutManager.isCurrentSetFinished()) {
                // only modify if this Exercise is not finished!
                if (workoutManager.hasUnfinishedSets(exercise.getPlannedExercise())) {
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
                    Toast.makeText(getActivity(), R.string.exercise_already_finished, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.toast_finish_set_first, Toast.LENGTH_SHORT).show();
            }
        } catch (WorkoutManager2.WorkoutException e) {
            e.printStackTrace();
        }

    }

    @Override
    public Screen getScreen() {
        return Screen.ROUTINE_MODE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments are required. createArguments, which writes both keys read below, should be
        // used to build them.
        if (args == null) {
            throw new RuntimeException("Created " + FRAGMENT_CLASS + " without args!");
        }
        // A missing key yields 0, which setupWorkoutAdapter treats as no workout to load.
        this.workoutId = args.getLong("workoutId");
        this.tutorialEnabled = args.getBoolean("tutorialEnabled");

        // Set before super.onCreate, so the mode is in place during the superclass's creation.
        this.workoutMode = WorkoutMode.ROUTINE;
        super.onCreate(savedInstanceState);

        // Runs after the arguments have been read, so workoutId is set when the lookup happens.
        setupWorkoutAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (workoutNotFound) {
            // Deferred through the view's message queue, so the toast and navigation run after
            // resume has finished.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "Workout not found", Toast.LENGTH_LONG).show();
                    AppNavigationController.getInstance().navigateTo(Screen.ACTIVITIES);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows whatever countSets last produced. If the workout has not started yet, both values
        // are still 0.
        progressBar.setMax(totalSets);
        progressBar.setProgress(completedSets);
    }

    @Override
    protected String getLogTag() {
        return FRAGMENT_CLASS;
    }

    @Override
    public RoutineModeTutorial createSessionController() {
        if (tutorialEnabled) {
            return new RoutineModeTutorial();
        }
        // Without a tutorial there is no session controller.
        return null;
    }

    /**
     * Recounts the totals from the workout. Example: two exercises with 3 sets each, 2 of them
     * finished, give 6 totalSets and 2 completedSets.
     */
    private void countSets(Workout workout) {
        totalSets = 0;
        completedSets = 0;
        for (PlannedExercise pExercise : workout.getPlannedExercises()) {
            for (Exercise exercise : pExercise.getExercises()) {
                for (Set set : exercise.getSets()) {
                    totalSets += 1;
                    if (SetHelper.isFinished(set)) {
                        completedSets += 1;
                    }
                }
            }
        }
    }

    @Override
    public void onWorkoutStarted(Workout workout) {
        super.onWorkoutStarted(workout);
        // The totals are recounted before the wheel update is posted, so they already match the
        // started workout.
        countSets(workout);

        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CharSequence wheelText = getResources().getString(R.string.wheel_go);

                    // Only the text before the first line break is enlarged 1.85 times. For
                    // "GO\nhint", pos is 2, and the span covers "GO". Text without a line break
                    // stays unscaled.
                    int pos = wheelText.toString().indexOf("\n");
                    SpannableStringBuilder sb = new SpannableStringBuilder(wheelText);
                    if (pos != -1) {
                        sb.setSpan(new RelativeSizeSpan(1.85f), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    startWheel.setHintText(sb);
                    startWheel.setState(AnimatedStartWheel.WheelState.HINT);
                }
            });

        }
    }

    @Override
    public void onWorkoutSaved(Workout workout) {
        super.onWorkoutSaved(workout);
        // Recounting keeps the totals in line with the saved workout's sets.
        countSets(workout);
    }

    /**
     * Only creates the fragment and attaches the given arguments.
     */
    public static RoutineModeFragment initOverlays(Bundle args) {
        RoutineModeFragment routineModeFragment = new RoutineModeFragment();
        routineModeFragment.setArguments(args);
        return routineModeFragment;
    }

    public static Bundle createArguments(long workoutId, boolean tutorialEnabled) {
        Bundle args = new Bundle();
        args.putLong("workoutId", workoutId);
        args.putBoolean("tutorialEnabled", tutorialEnabled);
        return args;
    }

    @Override
    public void onSetAdded(Set set) {
        super.onSetAdded(set);
        // Lets the next onSetAddedWithFlag count this new set.
        progressTicked = false;
    }

    @Override
    public void onSetAddedWithFlag(Set set, boolean goalReached) {
        super.onSetAddedWithFlag(set, goalReached);
        // The first run after a set is added raises completedSets by one, for example from 2 to 3.
        // Later runs for the same set change nothing. When the fragment is detached, nothing is
        // posted and the count stays unchanged. goalReached does not affect the count.
        runOnUiThreadIfAdded(new Runnable() {
            @Override
            public void run() {
                if (!progressTicked) {
                    completedSets++;
                    progressBar.setProgress(completedSets);
                    progressTicked = true;
                }
            }
        });
    }

    @Override
    public void saveWorkout(Workout workout, String name) {
        // Only delegates to the superclass.
        super.saveWorkout(workout, name);
    }

}
