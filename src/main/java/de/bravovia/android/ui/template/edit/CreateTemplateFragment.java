/*
 * Hosts template creation and editing as a FreeModeFragment and owns the WorkoutBuilder that its
 * child EditTemplateFragment reads through getWorkoutBuilder. If the builder is not already
 * building, onCreate either resumes the template whose id came in the arguments or starts a new
 * one with the default name. The first child shown is the catalog when no exercises are planned,
 * otherwise the template editor. Back presses, save and discard requests and permission results
 * are passed on to the child fragments. The drawer state is changed when the view is created and
 * again when it is destroyed.
 */
package de.bravovia.android.ui.template.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.freemode.FreeModeFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.PermissionResultHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.ui.discard.DiscardWorkoutDialog;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;

public class CreateTemplateFragment extends FreeModeFragment implements PermissionResultHandler, ScreenHost, BackHandler, DiscardWorkoutDialog.WorkoutDiscardListener {
    private static final String screenName = "de.bravovia.android.ui.screens.template.FragmentCreateTemplate";
    private WorkoutManager2.WorkoutBuilder workoutBuilder = new WorkoutManager2.WorkoutBuilder();

    /**
     * Returns only an argument bundle, not a fragment. The presence of "editTemplateId" later
     * marks the screen as editing an existing template rather than creating a new one.
     */
    public static Bundle newInstance(long templateId) {
        Bundle b = new Bundle();
        b.putLong("editTemplateId", templateId);
        return b;
    }

    @Override
    public boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to whichever child sits in the fragment container. Returns false
        // when there is no child or it does not handle them.
        Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        if (f != null && f instanceof PermissionResultHandler) {
            return ((PermissionResultHandler) f).onPermissionsResult(requestCode, permissions, grantResults);
        }
        return false;
    }

    @Override
    public WorkoutManager2.WorkoutBuilder getWorkoutBuilder() {
        return workoutBuilder;
    }

    /**
     * Casts to EditTemplateFragment, which holds because createWorkoutFragment always creates one.
     */
    @Override
    public void discardWorkout(Workout workout) {
        ((EditTemplateFragment) getWorkoutFragment()).discardWorkout(workout);
    }

    @Override
    public boolean onBackPressed() {
        // Children get the back press first. If they do not consume it, an existing template is
        // saved directly and a new one opens the discard dialog, so the press is consumed either
        // way.
        if (super.onBackPressed()) {
            return true;
        } else {
            if (getArguments() != null && getArguments().containsKey("editTemplateId")) {
                saveWorkout(workoutBuilder.buildWorkout());
            } else {
                DiscardWorkoutDialog.newInstance(workoutBuilder.buildWorkout()).show(getChildFragmentManager(), "DialogDiscardWorkout");
            }
            return true;
        }
    }

    @Override
    public Screen getScreen() {
        return Screen.CREATE_TEMPLATE;
    }

    @Override
    protected Fragment getInitialFragment() {
        // A template with zero planned exercises opens on the catalog, so exercises are picked
        // before the editor appears.
        if (workoutBuilder.buildWorkout().getPlannedExercises().size() == 0)
            return getCatalogFragment();
        return getWorkoutFragment();
    }

    @Override
    protected String getLogTag() {
        return screenName;
    }

    @Override
    protected Fragment createWorkoutFragment() {
        Fragment fragment = new EditTemplateFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getWorkoutBuilder returns this same field, so the builder created at field
        // initialisation is the one used.
        workoutBuilder = getWorkoutBuilder();
        // Only a builder that is not already building is initialised, so a build in progress is
        // not reset. If arguments exist but lack the id key, getLong yields 0.
        if (!workoutBuilder.isBuilding()) {
            if (getArguments() != null) {
                workoutBuilder.resumeWorkout(getArguments().getLong("editTemplateId"));
            } else {
                workoutBuilder.createTemplate(getString(R.string.default_new_template_name));
            }
        }
    }

    /**
     * The drawer is locked while this view exists (setDrawerEnabled(true) locks it) and unlocked
     * again in onDestroyView. Keep the two calls paired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof ActivityMain) {
            ((ActivityMain) getActivity()).setDrawerEnabled(true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof ActivityMain) {
            ((ActivityMain) getActivity()).setDrawerEnabled(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Matches getInitialFragment: as soon as any exercise is planned, the view switches to the
        // workout list.
        if (workoutBuilder.buildWorkout().getPlannedExercises().size() > 0)
            showWorkoutMode(false);
    }

    /**
     * Goes through the editor's save button, so the completeness check and rename prompt there
     * also apply.
     */
    @Override
    public void saveWorkout(Workout workout) {
        ((EditTemplateFragment) getWorkoutFragment()).saveWorkout(workout);
    }

    @Override
    public void onExerciseRemoved(Exercise exercise) {

    }

    @Override
    public void onSetRemoved(Set set) {

    }
}
