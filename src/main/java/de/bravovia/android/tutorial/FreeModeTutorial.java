/*
 * Extends the routine-mode tutorial with free-mode steps: opening the exercise catalog, adding
 * three exercises, adding sets and using the swipe menu. The constructor builds each step once,
 * and createStages splices the ones not yet completed into the list the parent builds, ahead of
 * and around its finish step. Overlay callbacks and stage touches then offer steps through
 * showStageIfNext. Touching one add-exercise step triggers the next, so the three appear in order
 * before the workout builder button blinks.
 */
package de.bravovia.android.tutorial;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import de.bravovia.android.R;
import de.bravovia.android.prefs.PrefKeys;
import de.bravovia.android.tutorial.step.TutorialStep;
import de.bravovia.android.ui.screens.catalog.ExerciseCatalogBodySegmentFragment;
import de.bravovia.android.ui.screens.overlay.SetDataOverlay;
import de.bravovia.android.ui.screens.overlay.base.BlurOverlayFragment;
import de.bravovia.database.ExerciseSpecification;

import java.util.List;

public class FreeModeTutorial extends RoutineModeTutorial {


    private final TutorialStep addExerciseStep;

    /**
     * The three add-exercise steps form a chain driven by onStageTouch; each has target id 0 and
     * takes its targets from a ViewProvider instead.
     */
    private final TutorialStep addFirstExerciseStep;
    private final TutorialStep addSecondExerciseStep;
    private final TutorialStep addThirdExerciseStep;
    private final TutorialStep addSetsStep;
    private final TutorialStep swipeMenuStep;

    public FreeModeTutorial() {

        super();

        TutorialStep.Builder addExerciseBuilder = new TutorialStep.Builder(
                R.string.tutorial_freemode_addexercise_primary, R.string.tutorial_freemode_addexercise_secondary,
                R.id.action_edit_mode, PrefKeys.tutorialFreeExerciseCatalogCompleted);
        addExerciseBuilder.setOutsideTouchable(false);

        addExerciseStep = addExerciseBuilder.build();

        // This key is the one RoutineModeTutorial gives setDataCaloriesStep, and the next two
        // steps likewise reuse the keys of setDataLoadsStep and previousLoadsStep.
        TutorialStep.Builder addFirstExerciseBuilder =
                new TutorialStep.Builder(R.string.tutorial_freemode_addfirstexercise_primary, 0, 0,
                        PrefKeys.tutorialRoutineSetDataOverlayCardio1Completed);
        addFirstExerciseBuilder.setCancelable(true);
        addFirstExerciseBuilder.setOutsideTouchable(false);
        addFirstExerciseBuilder.setCenterOnView(false);
        addFirstExerciseBuilder.setOnDismiss(new ScrollToTopRunnable(this));
        addFirstExerciseBuilder.setViewProvider(new AddExerciseViewProvider(this));

        addFirstExerciseStep = addFirstExerciseBuilder.build();

        TutorialStep.Builder addSecondExerciseBuilder =
                new TutorialStep.Builder(R.string.tutorial_freemode_addsecondexercise_primary, 0, 0,
                        PrefKeys.tutorialRoutineSetDataOverlay2Completed);
        addSecondExerciseBuilder.setOutsideTouchable(false);
        addSecondExerciseBuilder.setCenterOnView(false);
        addSecondExerciseBuilder.setCancelable(true);
        addSecondExerciseBuilder.setOnDismiss(new SegmentOneTabRunnable(this));
        addSecondExerciseBuilder.setViewProvider(new Segment1ViewProvider(this));

        addSecondExerciseStep = addSecondExerciseBuilder.build();

        TutorialStep.Builder addThirdExerciseBuilder =
                new TutorialStep.Builder(R.string.tutorial_freemode_addthirdexercise_primary, 0, 0,
                        PrefKeys.tutorialRoutineSetDataOverlay3Completed);
        addThirdExerciseBuilder.setCancelable(true);
        addThirdExerciseBuilder.setOutsideTouchable(false);
        addThirdExerciseBuilder.setCenterOnView(false);
        addThirdExerciseBuilder.setOnDismiss(new SegmentThreeTabRunnable(this));

        addThirdExerciseBuilder.setViewProvider(new Segment3ViewProvider(this));

        addThirdExerciseStep = addThirdExerciseBuilder.build();

        TutorialStep.Builder addSetsBuilder = new TutorialStep.Builder(R.string.tutorial_freemode_addsets_primary,
                R.string.tutorial_freemode_addsets_secondary, 0, PrefKeys.tutorialFreeAddSetsCompleted);

        addSetsBuilder.setOnDismiss(new ExpandExerciseRunnable(this));
        addSetsBuilder.setViewProvider(new AddSetsViewProvider(this));

        addSetsStep = addSetsBuilder.build();

        TutorialStep.Builder swipeMenuBuilder = new TutorialStep.Builder(R.string.tutorial_freemode_swipemenu_primary,
                R.string.tutorial_freemode_swipemenu_secondary, 0, PrefKeys.tutorialFreeSwipeMenuCompleted);
        swipeMenuBuilder.setCenterOnView(false);

        swipeMenuBuilder.setOnDismiss(new ScrollToExerciseRunnable(this));
        swipeMenuBuilder.setViewProvider(new SwipeGestureViewProvider(this));

        swipeMenuStep = swipeMenuBuilder.build();
    }


    @Override
    public void onStart() {

        // The parent's onStart is empty, so starting free mode only tries to show the add-sets
        // step.
        super.onStart();
        showAddSets();
    }

    /**
     * Public entry point for the add-exercise chain; the second and third steps follow only from
     * touches handled in onStageTouch.
     */
    public void startAddExercises() {

        showAddFirstExercise();
    }


    private void showAddSets() {

        showStageIfNext(addSetsStep, 500);
    }

    private void showWorkoutBuilderButton() {

        View view = activity.findViewById(R.id.workout_builder_button);
        // Posted on the button itself, so PressBlinkRunnable runs 500 ms later on the UI thread.
        view.postDelayed(new PressBlinkRunnable(this, view), 500);
    }

    @Override
    public void onOverlayShown(BlurOverlayFragment overlay) {

        // The parent first offers its routine steps for this overlay; the free-mode steps are
        // tried after it.
        super.onOverlayShown(overlay);

        showStageIfNext(addExerciseStep, 500);

        showSwipeMenu();

        if (overlay instanceof SetDataOverlay) {

            showAddSets();
        }
    }


    private void showAddFirstExercise() {

        showStageIfNext(addFirstExerciseStep, 500);
    }

    private void showAddSecondExercise() {

        showStageIfNext(addSecondExerciseStep, 1000);
    }

    private void showAddThirdExercise() {

        showStageIfNext(addThirdExerciseStep, 1000);
    }

    private void showSwipeMenu() {

        showStageIfNext(swipeMenuStep, 500);
    }


    @Override
    public void onOverlayBegin(BlurOverlayFragment overlay) {

        super.onOverlayBegin(overlay);

    }

    @Override
    public void onOverlayDismissed(BlurOverlayFragment overlay) {

        super.onOverlayDismissed(overlay);
    }

    @Override
    public void onOverlayEnd(BlurOverlayFragment overlay) {

        super.onOverlayEnd(overlay);
    }


    @Override
    public void resumePending() {

        // After pending steps resume, the catalog step is offered with a delay argument of 1000
        // rather than the 500 used when an overlay is shown.
        super.resumePending();
        showStageIfNext(addExerciseStep, 1000);
    }

    /**
     * Each catalog child row is a Pair of two exercise specifications, so a row matches if either
     * side has the id. Example: rows [(a,b),(c,d)] searched with d's id give 1; an id found in no
     * row gives -1.
     */
    int findCursorPositionOfExerciseId(ExpandableListAdapter adapter, int groupIndex, long id) {

        int children = adapter.getChildrenCount(groupIndex);

        for (int childIndex = 0; childIndex < children; childIndex++) {

            @SuppressWarnings("unchecked") Pair<ExerciseSpecification, ExerciseSpecification> child =
                    ((Pair<ExerciseSpecification, ExerciseSpecification>) adapter.getChild(groupIndex, childIndex));

            if (child.first.getId() == id || child.second.getId() == id) {
                return childIndex;
            }
        }

        return -1;
    }

    /**
     * Returns the index of the catalog group whose category has the id, or -1. Every group must be
     * an ExerciseCategoryWrapper or the cast throws.
     */
    static int findBodyGroup(ExpandableListAdapter adapter, long id) {

        int count = adapter.getGroupCount();

        for (int i = 0; i < count; i++) {

            ExerciseCatalogBodySegmentFragment.ExerciseCategoryWrapper item =
                    (ExerciseCatalogBodySegmentFragment.ExerciseCategoryWrapper) adapter.getGroup(i);

            if (item.getCategory().getId() == id) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public void onStageTouch(TutorialStep step, boolean longKlick, MotionEvent evt) {

        super.onStageTouch(step, longKlick, evt);

        // Touching the first add step shows the second, the second shows the third, and the third
        // makes the workout builder button blink. Steps are compared with equals, and other steps
        // trigger nothing extra here.
        if (step.equals(addFirstExerciseStep)) {
            showAddSecondExercise();
        } else if (step.equals(addSecondExerciseStep)) {
            showAddThirdExercise();
        } else if (step.equals(addThirdExerciseStep)) {

            showWorkoutBuilderButton();
        }
    }


    @Override
    List<TutorialStep> createStages() {

        // The parent list holds the routine steps not yet completed, ending with finishStep while
        // that is still open.
        List<TutorialStep> steps = super.createStages();

        // When every routine step is done the list is empty, and finishStep is added even if
        // completed so that the add-sets steps have a position. Example: all four catalog steps
        // open gives [addEx, first, second, third, finish]; addSets then goes to 4, swipeMenu to
        // 5, finish to 6.
        if (steps.size() == 0) {
            steps.add(finishStep);
        }

        // The four catalog steps go to the very front, each right after the previous one inserted;
        // a completed step takes no slot. Example: with addExerciseStep done, addFirstExerciseStep
        // lands at 0.
        int insertIndex = 0;
        insertIndex = insertStepIfVisible(insertIndex, steps, addExerciseStep);
        insertIndex = insertStepIfVisible(insertIndex, steps, addFirstExerciseStep);
        insertIndex = insertStepIfVisible(insertIndex, steps, addSecondExerciseStep);
        insertStepIfVisible(insertIndex, steps, addThirdExerciseStep);

        // With finishStep at 5, addSets goes to 5, swipeMenu to 6, and finish moves to 7. A
        // completed finishStep is not in the list; then both go at its end.
        int finishIndex = steps.indexOf(finishStep);
        insertIndex = insertStepIfVisible(finishIndex == -1 ? steps.size() : finishIndex, steps, addSetsStep);

        // The swipe menu goes right after add-sets, or into add-sets' place when that one is
        // completed.
        insertStepIfVisible(insertIndex, steps, swipeMenuStep);

        return steps;
    }

    /**
     * inserts the step into the steps list if it is not completed yet and returns the insertion position for the next step
     *
     * @param position the position at which the step is inserted
     */
    private int insertStepIfVisible(int position, List<TutorialStep> steps, TutorialStep step) {
        if (!progressStore.loadPreference(step.getStage())) {

            steps.add(position, step);
            position++;
        }

        return position;
    }

    /**
     * Called from the parent constructor to build finishStep, so in free mode finishStep is this
     * step, pointing at the finish-workout action with the free-mode key.
     */
    @Override
    protected TutorialStep startCurrentStage() {

        return new TutorialStep.Builder(R.string.tutorial_freemode_finish_primary,
                R.string.tutorial_freemode_finish_secondary, R.id.action_finish_workout,
                PrefKeys.tutorialFreeCompleted).build();
    }


    /**
     * Scans only the rows the list currently has as child views, that is, those on screen, reading
     * each row's ChildRowViewHolder tag. A row holds two exercises: a match on the first returns
     * its add_exercise1 button, a match on the second its add_exercise2 button. Returns null when
     * no attached row has the id.
     */
    static View[] findExerciseRowViews(ExpandableListView list, long id) {

        int children = list.getChildCount();

        for (int i = 0; i < children; i++) {

            View child = list.getChildAt(i);

            if (child.getTag() instanceof ExerciseCatalogBodySegmentFragment.ChildRowViewHolder) {

                ExerciseCatalogBodySegmentFragment.ChildRowViewHolder holder =
                        (ExerciseCatalogBodySegmentFragment.ChildRowViewHolder) child.getTag();

                if (holder.specification1.getId() == id) {
                    return new View[]{child.findViewById(R.id.add_exercise1)};
                }
                if (holder.specification2.getId() == id) {
                    return new View[]{child.findViewById(R.id.add_exercise2)};
                }
            }
        }

        return null;
    }
}
