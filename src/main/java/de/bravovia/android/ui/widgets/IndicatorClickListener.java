/*
 * Moves the indicator's ViewPager to the page whose index is stored as the clicked view's tag.
 */
package de.bravovia.android.ui.widgets;

import android.view.View;

/**
 * Listener for SimpleViewPagerIndicator Object clicks
 */
class IndicatorClickListener implements View.OnClickListener {
    final SimpleViewPagerIndicator indicator;

    IndicatorClickListener(SimpleViewPagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set by rebuildIndicators.
        int position = (Integer)v.getTag();
        indicator.viewPager.setCurrentItem(position);
    }
}
