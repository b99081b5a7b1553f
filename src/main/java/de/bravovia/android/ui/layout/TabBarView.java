/*
 * Horizontally scrolling tab bar built from a list of titles and kept in step with a ViewPager.
 * onPageScrolled moves the bold highlight once a swipe passes halfway. onPageSelected highlights
 * the tab and centers it, and the start of a drag resets the scroll baseline. setActiveTab
 * simulates a tap on the tab, and SavedState keeps the active tab across recreation.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class TabBarView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final String logTag = "TabBarView";

	private LayoutInflater inflater;
	private LinearLayout tabContainer;
	private ArrayList<TabViewHolder> tabs;
	private ArrayList<Object> titles;
	OnTabClickedListener tabClickedListener;
	private int activeTab;
	/**
	 * Index of the tab in the bold font; -1 means none, so the next highlightTab call is not
	 * skipped.
	 */
	private int activeTabIndex = -1;
	/**
	 * Last scroll offset seen. After a drag starts it is NaN, so the next scroll callback only
	 * records a baseline.
	 */
	private float pageOffset;
	ViewPager viewPager;

	public TabBarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, 0);
	}

	/**
	 * Gives the chosen tab the black font and every other tab the light font. It returns early
	 * when that tab is already highlighted or there are no tabs, and it never scrolls.
	 */
	final void highlightTab(final int i) {
		if (activeTabIndex == i || tabs.size() == 0)
			return;
		activeTabIndex = i;
		AppLog.debug(logTag, "prepareTabActive: " + i);
		for (final TabViewHolder holder : tabs) {
			if (holder.position == i) {

				holder.label.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_black));
			} else {
				holder.label.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_light));
			}
		}

	}

	/**
	 * Records the tab for saved state and scrolls so the tab's center lines up with the bar's
	 * center. Example: tab left 300, tab width 100, bar width 400 scrolls to 300 - 200 + 50 = 150.
	 */
	private void setTabActive(final int activeTab) {
		this.activeTab = activeTab;
		smoothScrollTo(tabs.get(activeTab).view.getLeft() - getWidth() / 2 + tabs.get(activeTab).view.getWidth() / 2, 0);
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		final SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());

		// Restores both the font highlight and the scroll position for the saved tab.
		final int activeTab = savedState.getActiveTab();
		highlightTab(activeTab);
		setTabActive(activeTab);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, activeTab);
	}

	/**
	 * Set the active tab.
	 */
	public void setActiveTab(final int index) {
		// Out-of-range indices are ignored. A valid index is selected by simulating a tap, so the
		// tab's click listener does the work.
		if (index < 0 || index >= tabs.size())
			return;

		tabs.get(index).view.performClick();
	}

	public void setOnTabClickedListener(final OnTabClickedListener tabClickedListener) {
		this.tabClickedListener = tabClickedListener;
	}

	public void setTitles(final List<?> list) {
		titles.clear();
		titles.addAll(list);
		rebuildTabs();
	}

	public void setViewPager(final ViewPager viewPager) {
		this.viewPager = viewPager;
		this.viewPager.addOnPageChangeListener(this);
	}

	// page selected
	@Override
	public void onPageSelected(final int position) {
		highlightTab(position);
		setTabActive(position);
	}

	private void initView(final AttributeSet attrs, final int defStyle) {
		tabs = new ArrayList<TabBarView.TabViewHolder>();
		titles = new ArrayList<Object>();

		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		tabContainer = new LinearLayout(getContext());
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(tabContainer);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rebuildTabs();
	}

	/**
	 * Creates one inflated tab per title, each with its own click listener that holds its holder,
	 * then highlights the first tab.
	 */
	private void rebuildTabs() {
		tabs.clear();
		tabContainer.removeAllViews();
		final int size = titles.size();
		TabViewHolder holder;
		View view;
		TextView label;

		for (int i = 0; i < size; i++) {
			holder = new TabViewHolder();
			holder.position = i;

			view = inflater.inflate(R.layout.tab_item_design, tabContainer, false);
			label = (TextView) view.findViewById(R.id.tab_name);
			holder.label = label;
			label.setText(titles.get(i).toString());
			holder.view = view;
			view.setOnClickListener(new TabClickListener(this, holder));
			tabs.add(holder);
			tabContainer.addView(view);
		}
		// Resetting to -1 keeps highlightTab(0) from being skipped when tab 0 was highlighted
		// before the rebuild.
		activeTabIndex = -1;
		highlightTab(0);
	}

	// page scrolled
	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		if (Float.isNaN(pageOffset)) {
			pageOffset = positionOffset;
		}

		// Example: on page 2, an offset rising from 0.4 to 0.6 highlights tab 3, and one falling
		// from 0.6 to 0.4 highlights tab 2. Only fonts change here; scrolling happens in
		// onPageSelected.
		float old = pageOffset;
		float newf = positionOffset;
		if (old < newf) {
			if (old < 0.5 && newf >= 0.5) {
				// Scrolling right and surpassed 50%
				highlightTab(position + 1);
			}
		} else if (old > newf) {
			if (old >= 0.5 && newf < 0.5) {
				// Scrolling left and surpassed 50%
				highlightTab(position);
			}
		}
		pageOffset = positionOffset;

	}

	// page scroll state changed
	@Override
	public void onPageScrollStateChanged(final int state) {
		// 1: the user started dragging, reset the offset
		if (state == 1) {
			pageOffset = Float.NaN;
		}
	}

	public interface OnTabClickedListener {
		void onTabClicked(int position);
	}

	class TabViewHolder {
		TextView label;
		int position;
		View view;

		private TabViewHolder() {
		}
	}

	protected static class SavedState extends BaseSavedState {
		public int getActiveTab() {
			return activeTab;
		}

		private final int activeTab;
		public static final Parcelable.Creator<TabBarView.SavedState> CREATOR = new TabBarViewSavedStateCreator();

		/**
		 * The active tab is written after the superclass state, in the same order the Parcel
		 * constructor reads it back.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(activeTab);
		}

		private SavedState(Parcelable superState, int activeTab) {
			super(superState);
			this.activeTab = activeTab;
		}

		SavedState(Parcel in) {
			super(in);
			this.activeTab = in.readInt();
		}
	}
}
