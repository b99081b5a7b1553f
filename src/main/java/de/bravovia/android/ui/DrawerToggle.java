/*
 * Drawer toggle for ActivityMain that turns the drawer indicator back on when the drawer closes
 * and collapses an expanded search view while the drawer is being opened.
 */
package de.bravovia.android.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {

    final ActivityMain mainActivity;
    /**
     * Previous slide offset, starting at 0, used to tell opening from closing.
     */
    float lastSlideOffset;

    DrawerToggle(ActivityMain activityMain, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int i, int i2) {
        super(activity, drawerLayout, toolbar, i, i2);
        this.lastSlideOffset = 0.0f;
        this.mainActivity = activityMain;
    }

    @Override
    public void onDrawerClosed(View view) {
        this.mainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
    }

    @Override
    public void onDrawerSlide(View view, float f) {
        super.onDrawerSlide(view, f);
        // collapse an expanded search view while the drawer is being opened
        if (f > this.lastSlideOffset && this.mainActivity.searchMenuItem != null && this.mainActivity.searchMenuItem.isActionViewExpanded()) {
            this.mainActivity.searchMenuItem.collapseActionView();
        }
        // Stored after the check so the next call compares against it. Example: 0.2 then 0.3 is
        // opening and collapses the search; 0.3 then 0.1 is closing and leaves it.
        this.lastSlideOffset = f;
    }

    @Override
    public void onDrawerOpened(View view) {
    }
}
