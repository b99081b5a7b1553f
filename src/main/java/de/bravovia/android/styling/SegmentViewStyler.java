package de.bravovia.android.styling;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

/**
 * Page transformer of the sensor position pager. The first page shows the segments, the second
 * their labels; the texts of a page fade with its distance from the centre, so the texts of the
 * page being scrolled in take over from those being scrolled out.
 */
public class SegmentViewStyler implements ViewPager.PageTransformer {

	private final Vector<TextView> segmentTextViews;
	private final Vector<TextView> labelTextViews;
	private final View segmentPage;
	private final View labelPage;

	public SegmentViewStyler(Vector<TextView> segmentTextViews, Vector<TextView> labelTextViews, View segmentPage,
			View labelPage) {
		this.segmentTextViews = segmentTextViews;
		this.labelTextViews = labelTextViews;
		this.segmentPage = segmentPage;
		this.labelPage = labelPage;
	}

	/**
	 * position is 0 for the centred page and -1 or 1 for a page one width off.
	 */
	@Override
	public void transformPage(View page, float position) {
		float alpha = Math.max(0f, 1f - Math.abs(position));
		if (page == segmentPage) {
			for (TextView textView : segmentTextViews) {
				textView.setAlpha(alpha);
			}
		} else if (page == labelPage) {
			for (TextView textView : labelTextViews) {
				textView.setAlpha(alpha);
			}
		}
	}
}
