/*
 * Hosts two child fragments in one container, an exercise catalog and a workout view, and switches
 * between them. The catalog is attached or detached, while the workout fragment is only shown or
 * hidden, so it keeps its view. showCatalog pushes a "catalogSelectExercise" back stack entry.
 * Choosing an exercise pops that entry and forwards the choice to the workout fragment, and
 * onBackStackChanged keeps the catalogShown flag in line with the catalog's real visibility. Both
 * fragments and the flag survive recreation through the saved instance state.
 */
package de.bravovia.android.ui.freemode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.bravovia.android.R;
import de.bravovia.android.ui.screens.catalog.ExerciseCatalogFragment;
import de.bravovia.android.ui.screens.catalog.ExerciseSpecificationListener;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.database.ExerciseSpecification;

public abstract class FreeModeBaseFragment extends AbstractFragment
        implements ExerciseSpecificationListener, BackHandler, FragmentManager.OnBackStackChangedListener {

    /**
     * True while the catalog is open for picking one exercise; it is saved and restored so the
     * picker reopens after recreation.
     */
    private boolean catalogShown;
    private ExerciseCatalogFragment mCatalogFragment;
    private Fragment mWorkoutFragment;

    public void showCatalog(boolean animate) {
        this.catalogShown = true;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        getCatalogFragment().setSelectSingleExercise(true);
        // Argument order is enter, exit, popEnter, popExit; only the animated path plays an enter
        // animation, while popping always slides the catalog out to the left.
        if (animate)
            transaction.setCustomAnimations(R.animator.fragment_enter, 0, 0, R.animator.fragment_moveout_left);
        else
            transaction.setCustomAnimations(0, 0, 0, R.animator.fragment_moveout_left);
        transaction.attach(getCatalogFragment());
        transaction.hide(getWorkoutFragment());
        // onExerciseSpecificationSelected pops this entry by name, so the two names must match.
        transaction.addToBackStack("catalogSelectExercise");
        transaction.commit();
    }

    @Override
    public boolean onBackPressed() {
        Fragment visibleFragment = getChildFragmentManager().findFragmentById(R.id.fragment_container);

        // Consumes the back press only if the fragment found in the container handles back itself
        // and returns true; otherwise the host handles it.
        return (visibleFragment instanceof BackHandler) && ((BackHandler) visibleFragment).onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // Once the catalog is no longer visible, its single-selection mode is turned off again, so
        // later catalog use is not stuck in picker mode.
        catalogShown = mCatalogFragment.isVisible();
        if (!catalogShown)
            mCatalogFragment.setSelectSingleExercise(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_freemode, container, false);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // On recreation the child manager already holds both fragments, so they are only looked up
        // by the keys written in onSaveInstanceState rather than created and added again.
        if (savedInstanceState != null) {
            catalogShown = savedInstanceState.getBoolean("catalogShown");
            mCatalogFragment = (ExerciseCatalogFragment) getChildFragmentManager().getFragment(savedInstanceState, "catalogFragment");
            mWorkoutFragment = getChildFragmentManager().getFragment(savedInstanceState, "workoutFragment");
        } else {
            mCatalogFragment = createCatalogFragment();

            mWorkoutFragment = createWorkoutFragment();

            transaction.add(R.id.fragment_container, mCatalogFragment, "FreeMode:ExerciseCatalog");
            transaction.add(R.id.fragment_container, mWorkoutFragment, "FreeMode:WorkoutMode");
        }

        // Both fragments are first put in their hidden state, then only the subclass's initial
        // fragment is revealed in the same transaction; getInitialFragment must not return null,
        // since equals is called on it.
        transaction.detach(mCatalogFragment);
        transaction.hide(mWorkoutFragment);

        Fragment initialFragment = getInitialFragment();

        if (initialFragment.equals(mCatalogFragment))
            transaction.attach(mCatalogFragment);
        else
            transaction.show(initialFragment);

        transaction.commit();

        // show Auto select catalog?
        if (catalogShown)
            showCatalog(false);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs both fragments to still be added to the child manager at this point.
        getChildFragmentManager().putFragment(outState, "catalogFragment", getCatalogFragment());
        getChildFragmentManager().putFragment(outState, "workoutFragment", getWorkoutFragment());
        outState.putBoolean("catalogShown", catalogShown);
    }

    /**
     * Called from onCreateView only when there is no saved state.
     */
    protected abstract ExerciseCatalogFragment createCatalogFragment();

    public ExerciseCatalogFragment getCatalogFragment() {
        return mCatalogFragment;
    }

    protected abstract Fragment createWorkoutFragment();

    protected abstract Fragment getInitialFragment();

    public Fragment getWorkoutFragment() {
        return mWorkoutFragment;
    }

    protected boolean isCatalogShown() {
        return catalogShown;
    }

    @Override
    public void onExerciseSpecificationSelected(ExerciseSpecification es) {
        // The pop is queued and undoes showCatalog's transaction, so the catalog is detached and
        // the workout is shown again; onBackStackChanged then turns single selection off.
        getChildFragmentManager().popBackStack("catalogSelectExercise", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (getWorkoutFragment() instanceof ExerciseSpecificationListener) {
            ((ExerciseSpecificationListener) getWorkoutFragment()).onExerciseSpecificationSelected(es);
        }

    }
}
