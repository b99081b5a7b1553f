/*
 * Forwards touches on one view to a target view after shifting the coordinates from the touched
 * view's own frame into its parent's frame.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.MotionEvent;
import android.view.View;

class OffsetTouchListener implements View.OnTouchListener {

    final SensorInfoFragment fragment;
    final View target;

    OffsetTouchListener(final SensorInfoFragment fragment, final View target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // For a view at left 100 and top 40, a touch at (10, 5) becomes (110, 45). The same event
        // object is changed in place.
        event.offsetLocation(view.getLeft(), view.getTop());
        return target.onTouchEvent(event);
    }
}
