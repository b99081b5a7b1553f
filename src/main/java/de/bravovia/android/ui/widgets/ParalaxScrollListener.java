/*
 * Moves ParalaxListView's header image and text as the list's header row scrolls, giving a
 * half-speed image, a fade and a sticky text.
 */
package de.bravovia.android.ui.widgets;

import android.view.View;
import android.widget.AbsListView;

/**
 * ScrollListener implementation for the scrolling header of ParalaxListView
 */
@SuppressWarnings("ConstantConditions")
class ParalaxScrollListener implements AbsListView.OnScrollListener {
    final ParalaxListView paralaxListView;

    ParalaxScrollListener(ParalaxListView paralaxListView) {
        this.paralaxListView = paralaxListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(paralaxListView.listView.getFirstVisiblePosition() == 0) {

            View child = paralaxListView.listView.getChildAt(0);

            int childTopPadding = child != null ? child.getTop() : 0;


            // Sticky


            int stickyTop = paralaxListView.stickyPlaceholder.getTop();


            paralaxListView.headerText.setY(Math.max(0, stickyTop + childTopPadding));
            paralaxListView.headerContainer.setY(childTopPadding);

            // Example: a row top of -200 puts the container at -200 and the image at +100 inside
            // it, so the image sits at -100, moving at half the scroll speed.
            paralaxListView.headerImage.setY(-childTopPadding * 0.5f);

            if(paralaxListView.headerImage.getHeight() != 0){
                // Fades with scroll, e.g. top -200 on a 400 px image gives alpha 0.5; the height
                // check avoids dividing by zero.
                float alpha = (1 - Math.abs(childTopPadding) / (float) paralaxListView.headerImage.getHeight());

                if(alpha < 0){
                    alpha = 0;
                } else if(alpha > 1){
                    alpha = 1;
                }

                paralaxListView.headerImage.setAlpha(alpha);
            }

        } else{
            paralaxListView.headerText.setY(0);
            // Once the header row is off screen, the text is pinned at the top and the container
            // moved fully above the view.
            paralaxListView.headerContainer.setY(-paralaxListView.headerContainer.getHeight());
        }

    }
}
