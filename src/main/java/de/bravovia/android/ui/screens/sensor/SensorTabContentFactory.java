/*
 * Supplies each tab's content by returning the page view already built in pageViews under the tab
 * id. An id with no entry yields null.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.TabHost;

class SensorTabContentFactory implements TabHost.TabContentFactory {

    final SensorInfoFragment fragment;

    SensorTabContentFactory(final SensorInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View createTabContent(final String id) {
        return fragment.pageViews.get(id);
    }
}
