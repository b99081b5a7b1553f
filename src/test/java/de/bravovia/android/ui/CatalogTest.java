/*
 * Types queries into the toolbar's search on the catalogue screen and reads the search page's
 * list, tagged -1L, through its adapter. It checks the group count, the child's Pair and the row
 * views the adapter builds. One row is built a second time with the previous view passed back as
 * convertView, so a reused row must clear its second line.
 */
package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.database.ExerciseSpecification;

/**
 * The exercise catalogue's search tab (the toolbar's search).
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends WithBackend {

    @Test
    public void theSearchFindsAnExerciseByPartOfItsNameAndNothingForAnUnknownName() throws Exception {
        ActivityMain main = MainScreens.open();
        MainScreens.drawerItem(main, 2);
        MainScreens.idle();
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.search);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        // Submit is false, so the results must follow the typed text alone, without a submit.
        searchView.setQuery("bench", false);
        MainScreens.settle();
        ExpandableListView list = ((ViewPager) main.findViewById(R.id.exercise_catalog_pager)).findViewWithTag(-1L);
        // One category with one row: the bench press alone.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Each child is a Pair whose first is the ExerciseSpecification; for this row the second
        // is null.
        Pair<?, ?> row = (Pair<?, ?>) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals("Bench Press (Barbell)", ((ExerciseSpecification) row.first).getName());
        assertNull(row.second);
        // The bracket is the row's second line; reused for the push-up (no bracket), it has none.
        View rowView = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("Barbell", ((TextView) rowView.findViewById(R.id.exercise1_desc)).getText().toString());
        searchView.setQuery("push", false);
        MainScreens.settle();
        // Passing the earlier rowView as convertView makes the adapter reuse it; the empty text
        // shows the description is reset rather than left at "Barbell".
        rowView = list.getExpandableListAdapter().getChildView(0, 0, false, rowView, list);
        assertEquals("", ((TextView) rowView.findViewById(R.id.exercise1_desc)).getText().toString());

        searchView.setQuery("squat", false);
        MainScreens.settle();
        // A query with no match leaves zero groups.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // The list shows its empty description instead.
        assertEquals(1, list.getHeaderViewsCount());
    }
}
