/*
 * Adds a workout builder flow on top of the catalog/workout host. In edit mode the catalog is
 * attached and the workout fragment hidden; in workout mode the builder's workout is built and
 * shown with the catalog detached. The editMode flag drives both fragment visibility and the
 * options menu, and each switch invalidates the menu so onPrepareOptionsMenu redraws it. The
 * fragment listens to the WorkoutBuilder from onCreate to onDestroy and stores the built workout's
 * id so recreation can resume it.
 */
package de.bravovia.android.ui.freemode;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutListener;
import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.android.ui.screens.catalog.ExerciseCatalogFragment;
import de.bravovia.android.ui.screens.catalog.WorkoutBuilderExerciseCatalogFragment;
import de.bravovia.android.ui.widgets.FontTextView;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.Refreshable;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;

public abstract class FreeModeFragment extends FreeModeBaseFragment implements ScreenHost, BackHandler, WorkoutListener {

    /**
     * When true, the edit mode menu item stays hidden, as checked in onPrepareOptionsMenu.
     */
    private boolean editModeAllowed = false;
    /**
     * Starts in edit mode; onCreate restores it from saved state or sets it true again.
     */
    private boolean editMode = true;

    /**
     * No back stack entry is pushed, so back does not undo this switch.
     */
    private void showEditFragments(boolean animate) {
        // show catalog fragment
        updateEditMode(true);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animate)
            transaction.setCustomAnimations(R.animator.fragment_movein_left,
                    R.animator.fragment_moveout_right,
                    R.animator.fragment_movein_left,
                    R.animator.fragment_moveout_right);

        transaction.attach(getCatalogFragment());
        transaction.hide(getWorkoutFragment());
        transaction.commit();
    }

    @Override
    public void onSpecificationChanged(boolean selected, Exercise ex, ExerciseSpecification es) {
        // Menu invalidation is posted with runOnUiThread so the exercise count badge updates;
        // isAdded guards getActivity against null, and a deselection leaves the menu as it is.
        if (selected && isAdded())
            getActivity().runOnUiThread(new InvalidateMenuRunnable(this));
    }

    @Override
    public void onExerciseUpdated(Exercise ex, boolean selected) {

    }

    @Override
    public void onWorkoutUpdated(Workout workout) {

    }

    @Override
    public void onSetUpdated(Set set) {

    }

    @Override
    public void onSetRemoved(Set set) {

    }

    @Override
    public void onWorkoutFinished(Workout workout) {

    }

    public void showWorkoutMode(boolean animate) {
        // generate the workout

        updateEditMode(false);

        // The workout is built before the workout fragment is shown; the returned workout is not
        // used here.
        getWorkoutBuilder().buildWorkout();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (animate)
            transaction.setCustomAnimations(R.animator.fragment_movein_right,
                    R.animator.fragment_moveout_left,
                    R.animator.fragment_movein_right,
                    R.animator.fragment_moveout_left);

        transaction.show(getWorkoutFragment());
        transaction.detach(getCatalogFragment());
        transaction.commit();
    }

    public void setEditModeAllowed(boolean editModeAllowed) {
        this.editModeAllowed = editModeAllowed;
    }

    protected void updateEditMode(boolean editMode) {
        this.editMode = editMode;
        // getActivity must be non-null, so this works only while the fragment is attached.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onBackPressed() {
        // do we want to return to catalog?
        Workout workout = getWorkoutBuilder().buildWorkout();

        // With no planned exercises the build is discarded and the press is consumed, so an empty
        // build returns true before any child fragment sees the back press.
        if (workout.getPlannedExercises().size() == 0) {

            // discard this workout
            getWorkoutBuilder().discardBuild();

            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setHasOptionsMenu(true);

        // register for workout builder updates
        WorkoutBuilder workoutBuilder = getWorkoutBuilder();

        workoutBuilder.addListener(this);

        // A saved templateId resumes the earlier workout together with its saved mode; otherwise
        // the builder is reset and edit mode is set, which also invalidates the menu.
        if (savedInstanceState != null) {
            workoutBuilder.resumeWorkout(savedInstanceState.getLong("templateId"));
            this.editMode = savedInstanceState.getBoolean("editMode");
        } else {
            // create a fresh editBuilder
            workoutBuilder.reset();
            this.updateEditMode(true);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_fragment_freemode, menu);
    }

    @Override
    public void onDestroy() {
        // Pairs with the addListener call in onCreate.
        super.onDestroy();
        // unregister from updates
        getWorkoutBuilder().removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_freemode) {
            // we have exercises?
            if (getWorkoutBuilder().getCount() > 0) {
                showWorkoutMode(true);
            } else {
                Toast.makeText(getActivity(), R.string.toast_add_exercise_first, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (item.getItemId() == R.id.action_edit_mode) {
            // This branch does not return, so the item also reaches super.onOptionsItemSelected.
            showEditFragments(false);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem freeModeItem = menu.findItem(R.id.action_freemode);
        freeModeItem.setEnabled(editMode);
        freeModeItem.setVisible(editMode);

        View view = freeModeItem.getActionView();

        // Assumes the action view layout contains total_exercises_text; a count of 4 shows "4",
        // while 0 hides the badge.
        FontTextView totalExercisesText = (FontTextView) view.findViewById(R.id.total_exercises_text);

        int count = getWorkoutBuilder().getCount();

        if (count > 0) {
            totalExercisesText.setText(String.valueOf(count));
            totalExercisesText.setVisibility(View.VISIBLE);
        } else {
            totalExercisesText.setVisibility(View.GONE);
        }

        // A custom action view does not route its clicks to onOptionsItemSelected by itself, so
        // this listener forwards them.
        view.setOnClickListener(new MenuItemClickListener(this, freeModeItem));

        MenuItem editModeItem = menu.findItem(R.id.action_edit_mode);


        boolean refreshed = false;
        if (getWorkoutFragment() instanceof Refreshable)
            refreshed = ((Refreshable) getWorkoutFragment()).refresh();

        boolean showEditItem = false;
        // Example: in workout mode with refresh returning false, editModeAllowed false and no
        // catalog picker open, the edit item shows; if any one of these differs, it is hidden.
        if (!this.editMode && !refreshed && !editModeAllowed && !isCatalogShown())
            showEditItem = true;

        editModeItem.setEnabled(showEditItem);
        editModeItem.setVisible(showEditItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving builds the workout just to read its id, which onCreate later passes to
        // resumeWorkout.
        outState.putLong("templateId", getWorkoutBuilder().buildWorkout().getId());
        outState.putBoolean("editMode", editMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the base onCreateView committed its initial layout, so this transaction
        // overrides it with the state editMode asks for.
        FragmentTransaction manager = getChildFragmentManager().beginTransaction();

        // show/hide fragments based on if we are in edit mode
        if (editMode) {
            manager.hide(getWorkoutFragment());
            manager.attach(getCatalogFragment());
        } else {
            manager.detach(getCatalogFragment());
            manager.show(getWorkoutFragment());
        }

        manager.commit();
    }

    @Override
    protected ExerciseCatalogFragment createCatalogFragment() {
        return WorkoutBuilderExerciseCatalogFragment.newInstance();
    }

    public void addExercise(ExerciseSpecification es) {
        getWorkoutBuilder().createExercise(es);
    }

    public abstract WorkoutBuilder getWorkoutBuilder();
}
