package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.connection.SyncJobs;
import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.screens.overlay.AddSetsOverlay;
import de.bravovia.android.ui.screens.workoutpreview.ActivityWorkoutPreview;
import de.bravovia.android.ui.template.edit.CreateTemplateFragment;
import de.bravovia.android.ui.workouttemplate.TemplateCategoriesFragment;
import de.bravovia.android.ui.workouttemplate.TemplateListFragment;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.PlannedExercise;

/**
 * A template made from the catalogue is listed under the own templates and opens in the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest extends WithBackend {

    @Test
    public void aTemplateWithTwoExercisesIsListedUnderOwnTemplatesAndOpensInThePreview() throws Exception {
        ActivityMain main = MainScreens.open();
        // Drawer "workouts", routine mode: the templates, whose menu adds a template.
        MainScreens.drawerItem(main, 1);
        MainScreens.idle();
        main.findViewById(R.id.startworkout_button_routinemode).performClick();
        MainScreens.idle();
        assertTrue(MainScreens.topFragment(main) instanceof TemplateCategoriesFragment);
        shadowOf(main).clickMenuItem(R.id.action_add_template);
        MainScreens.idle();
        assertTrue(MainScreens.topFragment(main) instanceof CreateTemplateFragment);

        // The new template starts in the catalogue: both exercises of the chest tab are added.
        ViewPager catalogue = main.findViewById(R.id.exercise_catalog_pager);
        catalogue.setCurrentItem(1);
        MainScreens.idle();
        ExpandableListView exercises = catalogue.findViewWithTag(1L);
        exercises.expandGroup(0);
        MainScreens.idle();
        View row = exercises.getChildAt(1);
        row.findViewById(R.id.add_exercise1).performClick();
        row.findViewById(R.id.add_exercise2).performClick();
        main.findViewById(R.id.workout_builder_button).performClick();
        MainScreens.idle();

        // In the edit list each exercise gets planned sets: its add row (the last row the list
        // shows under it), then the overlay's save. Saving a template of the default name asks for
        // a name first.
        Fragment edit = ((CreateTemplateFragment) MainScreens.topFragment(main)).getWorkoutFragment();
        ExpandableListView sets = main.findViewById(R.id.edit_template_list_view);
        ExpandableListAdapter exercisesAndSets = sets.getExpandableListAdapter();
        for (int group = 0; group < 2; group++) {
            int addRow = exercisesAndSets.getChildrenCount(group) - 1;
            exercisesAndSets.getChildView(group, addRow, true, null, sets).performClick();
            MainScreens.idle();
            edit.getChildFragmentManager().findFragmentByTag(AddSetsOverlay.overlayTag).getView()
                    .findViewById(R.id.save).performClick();
            MainScreens.idle();
        }
        main.findViewById(R.id.edit_template_save).performClick();
        MainScreens.idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Chest day");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreens.idle();
        // The sync the editor starts on saving brings the template to the server.
        MainScreens.waitFor(() -> DatabaseHelper.getInstance().getWorkoutDao().findAll().stream().anyMatch(w -> w.isTemplate() && w.getPlatformID() > 0));

        // Back on the templates, on the own tab: the row's preview button opens the preview.
        Fragment templates = MainScreens.topFragment(main);
        assertTrue(templates instanceof TemplateCategoriesFragment);
        ViewPager tabs = templates.getView().findViewById(R.id.pager);
        assertEquals(2, tabs.getCurrentItem());
        RecyclerView own = visibleList(templates).getView().findViewById(R.id.workout_list);
        assertEquals(1, own.getChildCount());
        View template = own.getChildAt(0);
        assertEquals("Chest day", ((TextView) template.findViewById(R.id.workout_listitem_name_text)).getText().toString());
        template.findViewById(R.id.workout_listitem_preview_button).performClick();

        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWorkoutPreview.class.getName(), preview.getComponent().getClassName());
        ActivityWorkoutPreview activity = Robolectric.buildActivity(ActivityWorkoutPreview.class, preview).setup().get();
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.workout_exerciselist)).getChildCount());

        // Edited, its first exercise deleted and saved: it goes with its exercise, and the next sync,
        // with the schedules', deletes it on the server.
        List<Long> planned = new ArrayList<>();
        DatabaseHelper.getInstance().getPlannedExerciseDao().findAll().forEach(pe -> planned.add(((PlannedExercise) pe).getPlatformID()));
        TemplateActionsTest.chooseAction(visibleList(templates), own, 1);
        sets = main.findViewById(R.id.edit_template_list_view);
        sets.getExpandableListAdapter().getGroupView(0, true, null, sets).findViewById(R.id.button_exercise_delete).performClick();
        MainScreens.idle();
        main.findViewById(R.id.edit_template_save).performClick();
        MainScreens.idle();
        assertEquals(1, DatabaseHelper.getInstance().getExerciseDao().count());
        assertTrue(SyncJobs.syncWorkouts().isSuccess());
        JSONArray ids = new JSONArray(planned);
        assertEquals(1, MainScreens.rpc("getPlannedExercise", new JSONObject().put("planned_exercise", ids)).getJSONArray("planned_exercise").length());
    }

    /** The tab of the templates screen that is shown. */
    public static Fragment visibleList(Fragment templates) {
        for (Fragment tab : templates.getChildFragmentManager().getFragments()) {
            if (tab instanceof TemplateListFragment && tab.getUserVisibleHint()) {
                return tab;
            }
        }
        throw new AssertionError("no template list shown");
    }
}
