/*
 * Collapses the host fragment's expanded search action view whenever the pager selects a page
 * below the adapter's count. The scroll callbacks do nothing.
 */
package de.bravovia.android.ui.screens.catalog;

import android.support.v4.view.ViewPager;

class CatalogPageChangeListener implements ViewPager.OnPageChangeListener {

    final ExerciseCatalogFragment host;
    CatalogPageChangeListener(ExerciseCatalogFragment host) {
        this.host = host;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nothing yet
    }

    @Override
    public void onPageSelected(int position) {
        // searchMenuItem may still be null before the options menu exists, so it is checked before
        // collapsing.
        if (position < host.adapter.getCount() && host.searchMenuItem != null && host.searchMenuItem.isActionViewExpanded()) {
            host.searchMenuItem.collapseActionView();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing yet
    }
}
