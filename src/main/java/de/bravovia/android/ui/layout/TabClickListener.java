/*
 * Handles a click on one tab. It notifies the optional tabClickedListener with the holder's
 * position, then moves the ViewPager to that page. Without a pager, it highlights the tab
 * directly.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	
	
	final TabBarView tabBar;
	final TabBarView.TabViewHolder holder;

	TabClickListener(TabBarView tabBar, TabBarView.TabViewHolder holder) {
		this.tabBar = tabBar;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {

		if (tabBar.tabClickedListener != null) {
			tabBar.tabClickedListener.onTabClicked(holder.position);
		}

		if (tabBar.viewPager != null) {
			tabBar.viewPager.setCurrentItem(holder.position);
		} else {
			// Only the branch without a pager highlights the tab here.
			tabBar.highlightTab(holder.position);
		}
	}
}
