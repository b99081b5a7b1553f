/*
 * Makes a one-exercise template, "Arm day", through the workout builder, then opens the own
 * templates' tab via drawer item 1, the routine-mode button and pager page 2. The row's overflow
 * menu is then used twice: action 2 marks the template as a favourite, checked in the database,
 * and action 0 opens a confirmation whose positive button deletes it. After the deletion, and
 * again after the screen is reopened, the list's first row has view type 0. The chooseAction and
 * ownTab helpers are static so TemplateTest can use them too.
 */
package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;

/**
 * A template's row menu (WorkoutActionsDialog): favourite marks it, delete (DeleteWorkoutDialog)
 * takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateActionsTest extends WithBackend {

    @Test
    public void aTemplateIsMadeFavouriteThenDeleted() throws Exception {
        ActivityMain main = MainScreens.open();
        WorkoutManager2.WorkoutBuilder builder = WorkoutManager2.getInstance(null).getWorkoutBuilder();
        builder.reset();
        builder.createTemplate("Arm day");
        // The exercise comes from the catalogue specification with id 1.
        builder.createExercise(DatabaseHelper.getInstance().getExerciseSpecificationDao().findById(1L));
        Workout template = builder.buildWorkout();
        builder.reset();

        MainScreens.drawerItem(main, 1);
        MainScreens.idle();
        main.findViewById(R.id.startworkout_button_routinemode).performClick();
        MainScreens.idle();
        ownTab(main);
        Fragment templates = TemplateTest.visibleList(MainScreens.topFragment(main));
        RecyclerView list = templates.getView().findViewById(R.id.workout_list);

        chooseAction(templates, list, 2);
        // The favourite flag is read back from the workout DAO, not from the list row.
        assertTrue(DatabaseHelper.getInstance().getWorkoutDao().findById(template.getId()).isFavorite());

        chooseAction(templates, list, 0);
        // Delete does not remove the template at once: it adds a confirmation dialog, tagged
        // "DeleteWorkoutDialog", to the list fragment's child manager, and only its positive
        // button deletes.
        DialogFragment confirm = (DialogFragment) templates.getChildFragmentManager().findFragmentByTag("DeleteWorkoutDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreens.idle();
        // Only the empty list's description is left.
        assertEquals(1, list.getAdapter().getItemCount());
        // View type 0 at row 0 is the empty list's description, so with a count of 1 no template
        // row is left.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        // Opened again, the list stays without it.
        MainScreens.drawerItem(main, 1);
        MainScreens.idle();
        main.findViewById(R.id.startworkout_button_routinemode).performClick();
        MainScreens.idle();
        ownTab(main);
        // The list is looked up again from the reopened screen, so the check reads the list shown
        // now rather than the one held from before.
        list = TemplateTest.visibleList(MainScreens.topFragment(main)).getView().findViewById(R.id.workout_list);
        assertEquals(0, list.getAdapter().getItemViewType(0));
    }

    /** The row's overflow button opens the actions; row 0 deletes, 1 edits, 2 toggles the favourite. */
    static void chooseAction(Fragment templates, RecyclerView list, int action) {
        // The row used is always the list's first child, so the template must sit in the first
        // visible row.
        list.getChildAt(0).findViewById(R.id.button_workout_overflow).performClick();
        MainScreens.idle();
        // The actions dialog is found by the tag "Dialog"; its view is a RecyclerView whose child
        // at the given index is that action's row.
        DialogFragment actions = (DialogFragment) templates.getChildFragmentManager().findFragmentByTag("Dialog");
        ((RecyclerView) actions.getView()).getChildAt(action).performClick();
        MainScreens.idle();
    }

    /** The own templates' tab. */
    static void ownTab(ActivityMain main) {
        ((ViewPager) MainScreens.topFragment(main).getView().findViewById(R.id.pager)).setCurrentItem(2);
        // The main looper is run after page 2 is selected, so its list is in place before
        // visibleList looks for the tab shown.
        MainScreens.idle();
    }
}
