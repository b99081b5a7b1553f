/*
 * Drives the routine-mode tutorial. The constructor builds every step once, and createStages
 * lists, in a fixed order, the ones the progress store does not report as done. Overlay callbacks
 * choose which steps to offer: the start of a SetDataOverlay leads to the set-data hints, and its
 * being shown to the next-exercise, reopen and finish steps. A shown NextExerciseOverlay leads to
 * rest time and exercise details. Static helpers look up the current and upcoming exercise through
 * WorkoutManager2.getInstance and find an exercise's group in the workout list for this package's
 * view providers and dismiss actions.
 */
package de.bravovia.android.tutorial;

import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;

import de.bravovia.android.R;
import de.bravovia.android.backend.StrengthAppController;
import de.bravovia.android.prefs.PrefKeys;
import de.bravovia.android.workout.WorkoutEventListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.tutorial.step.TutorialStep;
import de.bravovia.android.ui.screens.overlay.NextExerciseOverlay;
import de.bravovia.android.ui.screens.overlay.SetDataOverlay;
import de.bravovia.android.ui.screens.overlay.base.BlurOverlayFragment;
import de.bravovia.database.Exercise;

import java.util.ArrayList;
import java.util.List;

public class RoutineModeTutorial extends TutorialBase {

    private final TutorialStep routineLogoStep;
    private final TutorialStep setDataCaloriesStep;
    private final TutorialStep setDataLoadsStep;
    private final TutorialStep previousLoadsStep;

    private final TutorialStep restTimeStep;
    private final TutorialStep nextExerciseStep;

    private final TutorialStep exerciseDetailsStep;
    private final TutorialStep reopenSetDataStep;

    /**
     * Package-visible so FreeModeTutorial can place its own steps relative to it in createStages.
     */
    final TutorialStep finishStep;

    public RoutineModeTutorial() {

        super();

        // Each Builder takes primary and secondary text, a target view id and a PrefKeys entry;
        // the steps built here with id 0 get a ViewProvider for their targets.
        TutorialStep.Builder routineLogoBuilder = new TutorialStep.Builder(R.string.tutorial_routinemode_mainbutton_primary,
                R.string.tutorial_routinemode_mainbutton_secondary, R.id.logowheel, PrefKeys.tutorialRoutineMainButtonHintCompleted);
        routineLogoBuilder.setOutsideTouchable(false);
        routineLogoBuilder.setMeasureMode(TutorialStep.ViewMeasureMode.HEIGHT);

        routineLogoStep = routineLogoBuilder.build();

        TutorialStep.Builder setDataCaloriesBuilder =
                new TutorialStep.Builder(R.string.tutorial_routinemode_setdata1_primary, R.string.tutorial_routinemode_setdata1_secondary,
                        R.id.set_data_calories, PrefKeys.tutorialRoutineSetDataOverlayCardio1Completed);

        setDataCaloriesBuilder.setShowOuterCircle(false);
        setDataCaloriesBuilder.setResetDefaults(true);

        setDataCaloriesStep = setDataCaloriesBuilder.build();

        TutorialStep.Builder setDataLoadsBuilder =
                new TutorialStep.Builder(R.string.tutorial_routinemode_setdata2_primary, R.string.tutorial_routinemode_setdata2_secondary,
                        0, PrefKeys.tutorialRoutineSetDataOverlay2Completed);

        setDataLoadsBuilder.setShowOuterCircle(false);
        setDataLoadsBuilder.setResetDefaults(true);
        setDataLoadsBuilder.setViewProvider(new SetDataViewProvider(this));

        setDataLoadsStep = setDataLoadsBuilder.build();

        TutorialStep.Builder previousLoadsBuilder =
                new TutorialStep.Builder(R.string.tutorial_routinemode_setdata3_primary, R.string.tutorial_routinemode_setdata3_secondary,
                        R.id.previous_loads, PrefKeys.tutorialRoutineSetDataOverlay3Completed);
        previousLoadsBuilder.setResetDefaults(true);
        previousLoadsBuilder.setMeasureMode(TutorialStep.ViewMeasureMode.HEIGHT);

        previousLoadsStep = previousLoadsBuilder.build();


        // Targets the same logowheel view as the logo step; hideInitialSteps dismisses both.
        TutorialStep.Builder restTimeBuilder =
                new TutorialStep.Builder(R.string.tutorial_routinemode_resttime_primary, R.string.tutorial_routinemode_resttime_secondary,
                        R.id.logowheel, PrefKeys.tutorialRoutineMainButtonResttimeCompleted);


        restTimeBuilder.setShowOuterCircle(false);
        restTimeBuilder.setMeasureMode(TutorialStep.ViewMeasureMode.HEIGHT);

        restTimeStep = restTimeBuilder.build();

        TutorialStep.Builder nextExerciseBuilder =
                new TutorialStep.Builder(R.string.tutorial_routinemode_nextexercise_primary, R.string.tutorial_routinemode_nextexercise_secondary,
                        0, PrefKeys.tutorialRoutineExerciseNextLongpressCompleted);

        nextExerciseBuilder.setOutsideTouchable(false);
        nextExerciseBuilder.setHighlightTarget(false);
        // Once dismissed, the list opens at the upcoming exercise the step pointed to.
        nextExerciseBuilder.setOnDismiss(new ExpandWorkoutExerciseRunnable(this));

        nextExerciseBuilder.setViewProvider(new ExerciseNameViewProvider(this));

        nextExerciseStep = nextExerciseBuilder.build();

        TutorialStep.Builder exerciseDetailsBuilder =
                new TutorialStep.Builder(R.string.tutorial_routinemode_exercisedetails_primary,
                        R.string.tutorial_routinemode_exercisedetails_secondary, 0,
                        PrefKeys.tutorialRoutineExerciseDetailsCompleted);

        exerciseDetailsBuilder.setViewProvider(new ExercisePicViewProvider(this));

        exerciseDetailsStep = exerciseDetailsBuilder.build();

        TutorialStep.Builder reopenSetDataBuilder =
                new TutorialStep.Builder(R.string.tutorial_routinemode_reopensetdata_primary,
                        R.string.tutorial_routinemode_reopensetdata_secondary, 0,
                        PrefKeys.tutorialRoutineReopenSetdataCompleted);

        reopenSetDataBuilder.setOnDismiss(new ExpandCurrentExerciseRunnable(this));
        reopenSetDataBuilder.setViewProvider(new SetInfoViewProvider(this));

        reopenSetDataStep = reopenSetDataBuilder.build();

        // startCurrentStage is overridable and runs during construction, so a subclass's version
        // decides the finish step; that version must not rely on fields the subclass sets in its
        // own constructor.
        finishStep = startCurrentStage();
    }

    public void onStart() {

    }

    private void showLogoStep() {

        showStage(routineLogoStep);
    }

    protected TutorialStep startCurrentStage() {

        return new TutorialStep.Builder(R.string.tutorial_routinemode_finish_primary,
                R.string.tutorial_routinemode_finish_secondary, R.id.action_finish_workout,
                PrefKeys.tutorialRoutineCompleted).build();
    }

    /**
     * Dismisses both steps that target the logo wheel.
     */
    public void hideInitialSteps() {

        routineLogoStep.dismiss();
        restTimeStep.dismiss();
    }

    public void showExerciseDetails() {

        showStage(exerciseDetailsStep);
    }

    /**
     * Unlike the logo, rest-time and details steps, which use showStage, the finish step goes
     * through showStageIfNext with a delay argument of 1000.
     */
    public void showFinishStep() {

        showStageIfNext(finishStep, 1000);
    }

    public void showRestTime() {

        showStage(restTimeStep);
    }

    public void onOverlayEnd(BlurOverlayFragment overlay) {

        // Ending a SetDataOverlay dismisses both set-data hints; previousLoadsStep is left alone.
        if (overlay instanceof SetDataOverlay) {
            setDataCaloriesStep.dismiss();
            setDataLoadsStep.dismiss();
        }
    }

    public void onOverlayBegin(BlurOverlayFragment overlay) {

        if (overlay instanceof SetDataOverlay) {

            onTutorialOverlayShown((SetDataOverlay) overlay);
        }
    }

    /**
     * The keyboard is hidden on dismissal only while a set-data hint could still be shown.
     */
    public void onOverlayDismissed(BlurOverlayFragment overlay) {

        if (canShow(setDataCaloriesStep) || canShow(setDataLoadsStep)) {

            hideKeyboard();
        }
    }


    @Override
    List<TutorialStep> createStages() {

        // The order here is the order the tutorial follows. Each step is appended only if not yet
        // completed, so the list may be empty once all are done.
        List<TutorialStep> steps = new ArrayList<>();

        addStepIfVisible(steps, routineLogoStep);
        addStepIfVisible(steps, setDataCaloriesStep);
        addStepIfVisible(steps, restTimeStep);
        addStepIfVisible(steps, setDataLoadsStep);
        addStepIfVisible(steps, previousLoadsStep);
        addStepIfVisible(steps, reopenSetDataStep);
        addStepIfVisible(steps, nextExerciseStep);
        addStepIfVisible(steps, exerciseDetailsStep);
        addStepIfVisible(steps, finishStep);

        return steps;
    }

    // appends the step unless it was already completed
    private void addStepIfVisible(List<TutorialStep> steps, TutorialStep step) {
        if (!progressStore.loadPreference(step.getStage())) {

            steps.add(step);
        }
    }

    @Override
    public void onStageTouch(TutorialStep step, boolean longKlick, MotionEvent evt) {

        super.onStageTouch(step, longKlick, evt);

    }

    public void onTutorialOverlayShown(SetDataOverlay overlay) {

        // At most one hint is shown each time the overlay begins: calories first, then loads, and
        // previous loads only when neither of the first two can be shown and the overlay displays
        // previous loads.
        if (canShow(setDataCaloriesStep)) {

            showStage(setDataCaloriesStep);
        } else if (canShow(setDataLoadsStep)) {

            showStage(setDataLoadsStep);
        } else if (overlay.isPreviousLoadsVisible()) {

            showStageIfNext(previousLoadsStep, 500);
        }
    }

    public void onOverlayShown(BlurOverlayFragment overlay) {


        // The logo step is requested for every overlay, before the type-specific steps.
        showLogoStep();
        StrengthAppController appController = StrengthAppController.getInstance();

        if (overlay instanceof SetDataOverlay) {

            showNextExercise();
            showReopenSetData();
            showFinishStep();
        } else if (overlay instanceof NextExerciseOverlay) {


            // Rest time is only offered when the break timer has already fired.
            if (appController.isBreakTimerFired()) {

                showRestTime();
            }

            showExerciseDetails();
        }


    }

    public void showReopenSetData() {

        showStageIfNext(reopenSetDataStep, 500);
    }

    public void showNextExercise() {

        showStageIfNext(nextExerciseStep, 500);
    }

    public void onExerciseSelected(Exercise exercise) {

        // Picking an exercise closes the next-exercise hint if it is still visible.
        if (nextExerciseStep.isShowing()) {
            nextExerciseStep.dismiss();
        }
    }

    /**
     * Linear search by equals over the adapter's groups, which must all be Exercise; returns -1
     * when no group matches.
     */
    static int indexOfExerciseGroup(ExpandableListAdapter adapter, Exercise item) {

        int count = adapter.getGroupCount();

        for (int i = 0; i < count; i++) {

            Exercise sw = (Exercise) adapter.getGroup(i);
            if (sw.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null, after printing the stack trace, when the workout manager has no current
     * exercise; callers pass that on to indexOfExerciseGroup.
     */
    static Exercise getCurrentExercise() {

        try {
            return WorkoutManager2.getInstance((WorkoutEventListener) null).getCurrentExercise();
        } catch (WorkoutManager2.NoCurrentExerciseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the upcoming exercise, or null when there is no current workout.
     */
    static Exercise getCurrentWorkoutExercise() {

        try {
            return WorkoutManager2.getInstance((WorkoutEventListener) null).getUpcomingExercise();
        } catch (WorkoutManager2.NoCurrentWorkoutException e) {
            e.printStackTrace();
        }
        return null;
    }
}
