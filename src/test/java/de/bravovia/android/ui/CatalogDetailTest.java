/*
 * Drives the catalogue from the main screen's drawer to one exercise's detail. It takes drawer row
 * 2, the pager's second page, expands that page's first group and clicks the first exercise's
 * image. The recorded intent is then run as its own detail activity, and four of its text fields
 * are compared with the test catalogue's bench press.
 */
package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.screens.catalog.ActivityExerciseCatalogDetail;

/**
 * An exercise of the catalogue opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogDetailTest extends WithBackend {

    @Test
    public void anExerciseRowOpensItsDetailWithItsMusclesAndEquipment() throws Exception {
        ActivityMain main = MainScreens.open();
        MainScreens.drawerItem(main, 2);
        MainScreens.idle();
        // The chest tab (after cardio), its one category opened, the picture of its first exercise.
        ViewPager pager = main.findViewById(R.id.exercise_catalog_pager);
        pager.setCurrentItem(1);
        MainScreens.idle();
        // The pages' lists are found by a Long tag, so the boxed 1L must match the tag's type; an
        // int 1 would box to an Integer, which never equals a Long.
        ExpandableListView list = pager.findViewWithTag(1L);
        list.expandGroup(0);
        MainScreens.idle();
        // Position 1 is taken because the view at position 0 comes before the first exercise row
        // once group 0 is expanded.
        View row = list.getChildAt(1);
        row.findViewById(R.id.imageView1).performClick();

        // Under Robolectric the click does not start the detail; the shadow only records the
        // intent, which buildActivity then turns into a real detail activity.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityExerciseCatalogDetail.class.getName(), detail.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ActivityExerciseCatalogDetail.class, detail).setup().get();
        // The trailing space is part of the expected name, so trimming the name on the detail
        // screen would fail this check.
        assertEquals("Bench Press ", text(activity, R.id.exercise_catalog_detail_exercise_name));
        assertEquals("Barbell", text(activity, R.id.exercise_catalog_detail_exercise_name_equipment));
        assertEquals("Pectoralis major", text(activity, R.id.exercise_catalog_detail_exercise_target_muscle_text));
        assertEquals("Triceps", text(activity, R.id.exercise_catalog_detail_exercise_synergy_muscles_text));
    }

    /**
     * Reads a view's text as a String; an id missing from the layout gives a null view and so a
     * NullPointerException, and a non-TextView gives a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
