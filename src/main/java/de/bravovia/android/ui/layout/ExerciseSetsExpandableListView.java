/*
 * An expandable list without group or child dividers, whose group clicks go to GroupClickBlocker.
 * A refresh of an exercise or a set is posted as an ExerciseRowRefresher runnable. findViewForItem
 * finds the on-screen row bound to a given exercise or set, and scrollToChild smooth-scrolls to a
 * child row by its group and child position.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;

public class ExerciseSetsExpandableListView extends ExpandableListView {
    static final String TAG = ExerciseSetsExpandableListView.class.getName();

    public ExerciseSetsExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupList();
    }

    private void setupList() {
        setDivider(null);
        setChildDivider(null);
        setOnGroupClickListener(new GroupClickBlocker(this));
    }

    public void refreshExercise(Exercise exercise) {
        postRefresh(exercise);
    }


    public void refreshSet(Set set) {
        postRefresh(set);
    }

    /**
     * post queues the refresher on the view's UI thread message queue, so it runs later, after the
     * current pass, rather than inside this call.
     */
    private void postRefresh(Object dataObject) {
        post(new ExerciseRowRefresher(this, dataObject));
    }

    /**
     * Only attached child views are scanned, so a row that is scrolled off screen returns null.
     * Rows match through equals on their exercise or set. Any exception, for example from a row
     * with a null exercise, is logged and also yields null.
     */
    public View findViewForItem(Object dataObject) {
        try {
            int startPos = getFirstVisiblePosition();

            for (int i = 0; i < getChildCount(); i++) {

                View view = getChildAt(i);

                if (view instanceof LayoutExerciseRow) {
                    if (((LayoutExerciseRow) view).getExercise().equals(dataObject)) {
                        return view;
                    }
                } else if (view instanceof SetLayout) {
                    if (((SetLayout) view).getSet().equals(dataObject)) {
                        return view;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, "Exception while refreshing view data in list view");
        }
        return null;
    }

    public void scrollToChild(int groupPosition, int childPosition) {
        int firstVisiblePosition = getFirstVisiblePosition();
        // A childPosition of -1 means no scroll at all.
        if (childPosition != -1) {
            int flatPosition = getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            // When the child's flat position is below the first visible row, the list scrolls
            // straight to it. Otherwise it scrolls to the group's header, bounded by the child's
            // flat position.
            if (flatPosition > firstVisiblePosition) {
                smoothScrollToPosition(flatPosition);
            } else if (groupPosition != -1) {
                smoothScrollToPosition(getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)), flatPosition);
            }
        }
    }
}
