/*
 * Hosts the routine-mode session screen, with a catalog and a RoutineModeFragment workout page,
 * and opens on the workout page. Its own arguments are handed unchanged to the workout page. They
 * should therefore come from RoutineModeFragment.createArguments, because that fragment throws
 * when created without arguments.
 */
package de.bravovia.android.ui.session;

import android.support.v4.app.Fragment;

import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.freemode.AbstractWorkoutFragment;
import de.bravovia.android.ui.freemode.FreeModeBaseFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.ui.screens.catalog.ExerciseCatalogFragment;

/**
 * Wrapper Fragment for {@link RoutineModeFragment}.
 */
public class RoutineModeContainerFragment extends FreeModeBaseFragment implements ScreenHost {

    public static final String FRAGMENT_CLASS = "de.bravovia.android.ui.screens.training.FragmentRoutineModeContainer";

    @Override
    public Screen getScreen() {
        return Screen.ROUTINE_MODE;
    }

    @Override
    protected String getLogTag() {
        return FRAGMENT_CLASS;
    }

    @Override
    protected ExerciseCatalogFragment createCatalogFragment() {
        // Always supplies a fresh catalog instance.
        return ExerciseCatalogFragment.newInstance();
    }

    @Override
    protected Fragment getInitialFragment() {
        return getWorkoutFragment();
    }

    @Override
    protected AbstractWorkoutFragment createWorkoutFragment() {
        // Passes this container's arguments straight through to the workout page.
        return RoutineModeFragment.initOverlays(getArguments());
    }

}
