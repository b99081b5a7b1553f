/*
 * A horizontal filter bar that slides sideways by animating its own translationX, and holds the
 * equipment FilterState that it reports to registered listeners. On the first layout it measures
 * the inflated panel and shifts itself right by that width, which leaves it closed. show and hide
 * call animateTo, which marks slideState as opening or closing. onAnimationEnd then moves the
 * state on to open or closed. Clicks on the filter button and changes in the radio group go to
 * CatalogFilterClickListener and CatalogFilterCheckedListener, which receive this view.
 */
package de.bravovia.android.ui.layout;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import app.sync.ErrorReporter;
import de.bravovia.android.R;
import de.bravovia.database.enums.WorkoutEquipment;

import java.util.ArrayList;
import java.util.List;

public class ExerciseCatalogFilter extends LinearLayout implements Animator.AnimatorListener {

    public static class FilterState {
        private WorkoutEquipment equipment;

        private FilterState() { }

        public WorkoutEquipment getEquipment() {
            return equipment;
        }

        final void setEquipment(WorkoutEquipment equipment) {
            this.equipment = equipment;
        }
    }

    private ObjectAnimator animator;
    private float panelWidth;
    private ViewGroup panel;
    int slideState = -1; // -1 not laid out, 0 closed, 1 opening, 2 open, 3 closing
    FilterState filterState = new FilterState();
    private RadioGroup categoryGroup;

    private View filterButton;

    public interface FilterChangedListener {
        void onFilterChanged(FilterState newState);
    }

    private List<FilterChangedListener> filterListeners;

    /**
     * Listeners are called in the order they were added. An exception from one listener is
     * reported to ErrorReporter and does not stop the others.
     */
    void notifyFilterChanged(FilterState newState) {
        for (FilterChangedListener l : filterListeners) {
            try {
                l.onFilterChanged(newState);
            } catch (Exception e) {
               ErrorReporter.report(e);
            }
        }
    }

    public void removeFilterListener(FilterChangedListener filterChangedListener) {
        filterListeners.remove(filterChangedListener);
    }

    /**
     * contains uses equals, so adding a listener that is already registered has no effect and it
     * is still notified only once.
     */
    public void addFilterListener(FilterChangedListener filterChangedListener) {
        if (!filterListeners.contains(filterChangedListener)) {
            filterListeners.add(filterChangedListener);
        }
    }

    public ExerciseCatalogFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        filterListeners = new ArrayList<ExerciseCatalogFilter.FilterChangedListener>();
        // Inflating with this view as the root attaches the layout's children here, which the
        // findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.exercise_catalog_filter, this);
        setOrientation(HORIZONTAL);

        filterButton = findViewById(R.id.exercise_catalog_filter_button);
        panel = (ViewGroup) findViewById(R.id.exercise_catalog_filter_panel);
        categoryGroup = (RadioGroup) findViewById(R.id.equipment_category_radiogroup);
        filterButton.setOnClickListener(new CatalogFilterClickListener(this));
        categoryGroup.setOnCheckedChangeListener(new CatalogFilterCheckedListener(this));
    }

    public void show() {
        animateTo(true);
    }

    public FilterState getFilterState() {
        return filterState;
    }


    @Override
    public void onAnimationEnd(Animator arg0) {
        // Only the two moving states advance. animateTo cancels the old animator before it assigns
        // the new state, so a cancelled animator's end callback sees the old state and cannot
        // overwrite the new one.
        if (slideState == 1) {
            slideState = 2;
        } else if (slideState == 3) {
            slideState = 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The width is read again on every layout, so hide always slides by the panel's current
        // width.
        panelWidth = panel.getWidth();

        // This runs only on the first layout: with a 300 px panel, translationX becomes 300 and
        // the state becomes closed (0).
        if (slideState == -1) {
            setTranslationX(panelWidth);
            slideState = 0;
        }
    }

    public boolean isOpen() {
        return slideState == 1 || slideState == 2;
    }

    public void hide() {
        animateTo(false);
    }

    private void animateTo(boolean show) {
        if (animator != null) {
            animator.cancel();
        }

        // Open means no offset. Closed means an offset of the full panel width, for example 300.
        float desPosition = show ? 0.0f : panelWidth;
        // With a single target value the animation starts from the current translationX, so
        // reversing in the middle of a slide continues from where the view is.
        animator = ObjectAnimator.ofFloat(this, "translationX", desPosition);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.addListener(this);
        slideState = show ? 1 : 3;
        animator.start();

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

}
