/*
 * Finds the catalog tab bar and posts SegmentThreeExpandRunnable onto it, deferring the tab switch
 * and list work to a later UI pass.
 */
package de.bravovia.android.tutorial;

import de.bravovia.android.R;
import de.bravovia.android.ui.layout.TabBarView;

class SegmentThreeTabRunnable implements Runnable {
	final FreeModeTutorial tutorial;
	SegmentThreeTabRunnable(final FreeModeTutorial tutorial) {
				this.tutorial = tutorial;
			}
			@Override
			public void run() {
				TabBarView tabs = (TabBarView) tutorial.activity.findViewById(R.id.exercise_catalog_tabs);
				tabs.post(new SegmentThreeExpandRunnable(this, tabs));
			}
		}
