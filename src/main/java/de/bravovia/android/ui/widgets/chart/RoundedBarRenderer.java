/*
 * Draws bar data sets with rounded corners of a fixed pixel radius, and lets each entry override
 * its bar color and alpha through a ChartEntryOptions data object. drawDataSet draws optional
 * full-height shadows, feeds the data set into the shared bar buffer, converts the buffer to
 * pixels and then draws each visible bar. Single bars are drawn as rounded rectangles. The first
 * and last segments of a stack are paths from roundedBarPath with only one edge rounded, and
 * middle segments are plain rectangles.
 */
package de.bravovia.android.ui.widgets.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundedBarRenderer extends BarChartRenderer {

	/**
	 * Corner radius in pixels; roundedBarPath clamps it to half the bar width and half the bar
	 * height.
	 */
	private float radius;
	/**
	 * Reused for every shadow rectangle, so no new rectangle is allocated per bar.
	 */
	private RectF mBarRect = new RectF();

	public RoundedBarRenderer(BarDataProvider chart, ChartAnimator animator,
			ViewPortHandler viewPortHandler,float radius) {
		super(chart, animator, viewPortHandler);
		this.radius = radius;
	}
	
	@Override
	protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
		Transformer trans = mChart.getTransformer(dataSet
				.getAxisDependency());

		mBarBorderPaint.setColor(dataSet.getBarBorderColor());
		mBarBorderPaint.setStrokeWidth(Utils
				.convertDpToPixel(dataSet.getBarBorderWidth()));
		final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

		float phaseX = mAnimator.getPhaseX();
		float phaseY = mAnimator.getPhaseY();

		// draw the bar shadow before the values
		if (mChart.isDrawBarShadowEnabled()) {
			mShadowPaint.setColor(dataSet.getBarShadowColor());

			// Half the bar width in x units, so the shadow spans from x - barWidth to x +
			// barWidth.
			float barWidth = mChart.getBarData()
					.getBarWidth() / 2f;
			// Only the entries already revealed by the animation get a shadow; for example, 10
			// entries at phaseX 0.35 give ceil(3.5) = 4.
			int visibleCount = (int) Math.ceil((float) dataSet
					.getEntryCount() * phaseX);
			int count = Math.min(visibleCount, dataSet.getEntryCount());

			for (int j = 0; j < count; j++) {

				float x = dataSet.getEntryForIndex(j).getX();

				mBarRect.left = x - barWidth;
				mBarRect.right = x + barWidth;

				trans.rectValueToPixel(mBarRect);

				// Bars whose right edge lies left of the view are skipped. The first bar whose
				// left edge lies past the right bound ends the loop, so later bars are not
				// checked.
				if (!mViewPortHandler.isInBoundsLeft(mBarRect.right))
					continue;

				if (!mViewPortHandler.isInBoundsRight(mBarRect.left))
					break;

				// Top and bottom are set after the transform, in pixels, so the shadow fills the
				// whole content height.
				mBarRect.top = mViewPortHandler.contentTop();
				mBarRect.bottom = mViewPortHandler.contentBottom();

				c.drawRect(mBarRect, mShadowPaint);
			}
		}

		// initialize the buffer
		BarBuffer buffer = mBarBuffers[index];
		buffer.setPhases(phaseX, phaseY);
		buffer.setDataSet(index);
		buffer.setInverted(mChart
				.isInverted(dataSet.getAxisDependency()));
		buffer.setBarWidth(mChart.getBarData()
				.getBarWidth());
		buffer.feed(dataSet);

		trans.pointValuesToPixel(buffer.buffer);

		// buffer.buffer holds four floats per bar (left, top, right, bottom), so j/4 is the bar number.
		for (int j = 0; j < buffer.size(); j += 4) {

			if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
				continue;

			if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
				break;

			// Set the color for the currently drawn value, for a single color too, since the
			// options of the bar before may have changed it.
			mRenderPaint.setColor(dataSet.getColor(j / 4));
			// The options an entry carries as its data give its bar (every segment of a stack) its
			// own color and alpha.
			Object options = dataSet.getEntryForIndex((j / 4) / dataSet.getStackSize()).getData();
			// The color is applied before the alpha because setColor also replaces the alpha; an
			// alpha of 0.5 gives (int)(127.5) = 127.
			if (options instanceof ChartEntryOptions && ((ChartEntryOptions) options).color != null) {
				mRenderPaint.setColor(((ChartEntryOptions) options).color);
			}
			if (options instanceof ChartEntryOptions && ((ChartEntryOptions) options).alpha != null) {
				mRenderPaint.setAlpha((int) (((ChartEntryOptions) options).alpha * 255));
			}

			int type;

			if (dataSet.isStacked()) {

				final int stackSize = dataSet.getStackSize();

				// Gives the position within the stack; for example, stack size 3 and bar number 4
				// give segment 1, which is a middle segment.
				final int barIndex = (j / 4) % stackSize;
				
				if(barIndex == 0)
					type = 1;
				else if(barIndex == stackSize-1)
					type = 3;
				else type = 2;

			} else {
				type = 0;
			}

			// 0: single bar, 1: bottom of a stack, 2: middle of a stack, 3: top of a stack
			switch (type) {
			case 0:
				RectF rect = new RectF(buffer.buffer[j],
						buffer.buffer[j + 1],
						buffer.buffer[j + 2],
						buffer.buffer[j + 3]);
					
				c.drawRoundRect(rect,
								radius, radius, mRenderPaint);
				break;
			// The first segment of a stack is rounded only at its pixel bottom edge, and the last
			// segment (case 3) only at its pixel top edge.
			case 1:
				Path p = roundedBarPath(buffer.buffer[j],
						buffer.buffer[j + 1],
						buffer.buffer[j + 2],
						buffer.buffer[j + 3],
						radius, radius, true, false);
					
				c.drawPath(p,mRenderPaint);
				break;
			case 2:
				c.drawRect(buffer.buffer[j],
						buffer.buffer[j + 1],
						buffer.buffer[j + 2],
						buffer.buffer[j + 3],
						mRenderPaint);
				break;
			case 3:
				p = roundedBarPath(buffer.buffer[j],
						buffer.buffer[j + 1],
						buffer.buffer[j + 2],
						buffer.buffer[j + 3],
						radius, radius, false, true);
					
				c.drawPath(p,mRenderPaint);
				break;
			}

			// The border is a plain rectangle over the bar's bounds, drawn after the fill.
			if (drawBorder) {
				c.drawRect(buffer.buffer[j],
						buffer.buffer[j + 1],
						buffer.buffer[j + 2],
						buffer.buffer[j + 3],
						mBarBorderPaint);
			}
		}
	}
	
	/**
	 * Builds a closed path around the rectangle, rounding the top corners when bt is set and the
	 * bottom corners when bb is set. Radii are clamped to 0 and to half the width or height; for
	 * example, width 10 and rx 8 give rx 5 and widthMinusCorners 0. The path starts on the right
	 * edge at top + ry and runs across the top, down the left side, across the bottom and back up
	 * the right side.
	 */
	public static Path roundedBarPath(float left, float top, float right, float bottom, float rx, float ry, boolean bb, boolean bt)
	{
		Path p = new Path();
	    if (rx < 0) rx = 0;
	    if (ry < 0) ry = 0;
	    float width = right - left;
	    float height = bottom - top;
	    if (rx > width/2) rx = width/2;
	    if (ry > height/2) ry = height/2;
	    float widthMinusCorners = (width - (2*rx));
	    float heightMinusCorners = (height - (2*ry));

	    p.moveTo(right, top + ry);
	    if(bt){
	    	p.rQuadTo(0, -ry, -rx, -ry);//top-right corner
	    	p.rLineTo(-widthMinusCorners, 0);
	    	p.rQuadTo(-rx, 0, -rx, ry); //top-left corner
	    }
	    else{
	    	// Without rounding, the same ry steps are drawn as straight lines, so the side
	    	// segments that follow line up in both cases.
	    	p.rLineTo(0, -ry);
	    	p.rLineTo(-width, 0);
	    	p.rLineTo(0,ry);
	    }
	    p.rLineTo(0, heightMinusCorners);

	    if (bb){
	    	p.rQuadTo(0, ry, rx, ry);//bottom-left corner
	    	p.rLineTo(widthMinusCorners, 0);
	    	p.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
	    }
	    else{
	    	p.rLineTo(0, ry);
	    	p.rLineTo(width, 0);
	    	p.rLineTo(0,-ry);
	    }
	    
	    p.rLineTo(0, -heightMinusCorners);

	    p.close();//Given close, last lineto can be removed.
	    return p;
	}
}
