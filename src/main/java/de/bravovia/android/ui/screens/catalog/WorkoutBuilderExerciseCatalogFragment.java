/*
 * An exercise catalog that lives inside a FreeModeFragment and adds exercises to that parent's
 * workout builder. onCreate rejects any other parent, registers with the builder and copies its
 * per-spec set counts; onDestroy unregisters. Each added exercise goes to the parent, and a hidden
 * screenshot copy of the clicked view is placed in the animation overlay at the same screen spot,
 * tagged with the spec id. Specification changes are posted to the UI thread as
 * ExerciseCardRunnable, and the other workout callbacks do nothing.
 */
package de.bravovia.android.ui.screens.catalog;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.ui.widgets.BlurBuilder;
import de.bravovia.android.ui.freemode.FreeModeFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.android.ui.template.edit.CreateTemplateFragment;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;

import java.util.LinkedList;
import java.util.List;

public class WorkoutBuilderExerciseCatalogFragment extends ExerciseCatalogFragment implements WorkoutListener, BackHandler {

    private static final String TAG = "FragmentExerciseCatalogForWorkoutBuilder";

    /**
     * The parent fragment hosting this catalog.
     */
    private FreeModeFragment host;

    /**
     * The overlay views copied from added exercises.
     */
    List<View> addedOverlayViews;

    /**
     * Holds the screenshot copies. Their x and y are set in this layout's own coordinates.
     */
    AbsoluteLayout animationOverlay;
    /**
     * Taken from the parent in onCreate and set to null in onDestroy, so it is usable only between
     * those two calls.
     */
    WorkoutManager2.WorkoutBuilder workoutBuilder;

    /**
     * The workout builder button.
     */
    private Button workoutBuilderButton;

    Toast toast;

    /**
     * Refers to the same parent as host; both are assigned from getParentFragment in onCreate.
     */
    FreeModeFragment parentHost;

    /**
     * Tints the button background gray. onResume calls it when a template is being created and the
     * builder is empty.
     */
    private void grayOutButton() {
        workoutBuilderButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Removes the gray tint. The invalidate call matters because a cached background might
     * otherwise keep showing the old color.
     */
    final void resetButtonColor() {
        workoutBuilderButton.getBackground().setColorFilter(null);
        // Because we are filtering, the background might be cached, so
        // we have to tell the button to redraw it's icon to make this work properly on all
        // devices.
        workoutBuilderButton.invalidate();
    }

    /**
     * Always creates a new fragment instance.
     */
    public static WorkoutBuilderExerciseCatalogFragment newInstance() {
        WorkoutBuilderExerciseCatalogFragment fragment = new WorkoutBuilderExerciseCatalogFragment();
        Bundle args = new Bundle();
        args.putBoolean("enableExerciseAddButton", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Back always pops the back stack and reports the press as handled, even when the stack is
        // empty.
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment fragment = getParentFragment();
        // Any parent other than a FreeModeFragment, including no parent at all, stops creation
        // with a RuntimeException.
        if (fragment != null && fragment instanceof FreeModeFragment) {
            this.parentHost = (FreeModeFragment) fragment;
        } else {
            throw new RuntimeException(TAG + " must only be used in " + FreeModeFragment.class.getSimpleName());
        }

        addedOverlayViews = new LinkedList<>();
        host = (FreeModeFragment) getParentFragment();
        workoutBuilder = host.getWorkoutBuilder();
        // The listener added here is removed in onDestroy. The counts are a snapshot that onResume
        // takes again.
        workoutBuilder.addListener(this);
        specCounts = workoutBuilder.getExerciseSetCounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        workoutBuilder.removeListener(this);
        workoutBuilder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is grayed only for a CreateTemplateFragment parent whose builder has no
        // exercises; resetButtonColor removes that tint.
        if (parentHost instanceof CreateTemplateFragment && workoutBuilder.getCount() == 0) {
            grayOutButton();
        }
        // Make sure the counts are up to date.
        specCounts = workoutBuilder.getExerciseSetCounts();
        // The count snapshot is replaced first so the refreshed fragment shows current counts.
        refreshCurrentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views must exist in the inflated layout, because they are used here without null
        // checks.
        this.animationOverlay = (AbsoluteLayout) view.findViewById(R.id.animation_overlay);
        this.workoutBuilderButton = (Button) view.findViewById(R.id.workout_builder_button);
        workoutBuilderButton.setVisibility(View.VISIBLE);
        workoutBuilderButton.setOnClickListener(new AddExerciseClickListener(this));
    }


    /**
     * The copy is positioned relative to the overlay. A clicked view at screen (300, 800) with the
     * overlay at (0, 200) puts the copy at (300, 600).
     */
    @Override
    public void addExerciseView(ExerciseSpecification spec, View viewParent) {
        // call parentsfragments method here
        host.addExercise(spec);

        // create a copy of the view to show on screen again:
        ImageView copyView = new ImageView(this.animationOverlay.getContext());
        copyView.setImageBitmap(BlurBuilder.takeScreenshot(viewParent, true));

        animationOverlay.addView(copyView);

        // Match to current image position:
        int[] gPos = new int[2];
        viewParent.getLocationOnScreen(gPos);
        int[] aPos = new int[2];
        animationOverlay.getLocationOnScreen(aPos);

        copyView.setX(gPos[0] - aPos[0]);
        copyView.setY(gPos[1] - aPos[1]);
        // The copy is added hidden. Its spec-id tag lets it be found again among
        // addedOverlayViews, which keeps insertion order.
        copyView.setVisibility(View.GONE);

        // the id of the spec is the tag of the animation view
        copyView.setTag(spec.getId());
        addedOverlayViews.add(copyView);
    }

    @Override
    public void onSpecificationChanged(boolean localUpdate, Exercise exercise, ExerciseSpecification spec) {
        // The card update runs on the UI thread through ExerciseCardRunnable, and updates that
        // arrive while the fragment is detached are dropped.
        if (isAdded()) // Make sure the fragment is added, otherwise getActivity might be null.
        {
            getActivity().runOnUiThread(new ExerciseCardRunnable(this, spec, localUpdate));
        }
    }

    @Override
    public void onExerciseUpdated(Exercise exercise, boolean localUpdate) {

    }

    @Override
    public void onWorkoutUpdated(Workout workout) {

    }

    @Override
    public void onSetUpdated(Set set) {

    }

    @Override
    public void onWorkoutFinished(Workout workout) {

    }

    @Override
    public void onSetRemoved(Set set) {
        // Do nothing here ...
    }

    @Override
    public void onExerciseRemoved(Exercise exercise) {
        // Do nothing here ...
    }
}
