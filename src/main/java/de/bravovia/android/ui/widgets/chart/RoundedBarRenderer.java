package de.bravovia.android.ui.widgets.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import c.c.a.a.j.h_2;
import c.c.a.a.j.j_2;
import c.c.a.a.j.k_2;

/**
 * Draws single bars with all corners rounded. The first stack segment is rounded at the bottom,
 * the last at the top, and middle segments stay square.
 */
public class RoundedBarRenderer extends c.c.a.a.i.b_2 {

	private float radius;
	private RectF mBarRect = new RectF();

	public RoundedBarRenderer(c.c.a.a.f.a.a_2 chart, c.c.a.a.a.a_2 animator,
			k_2 viewPortHandler,float radius) {
		super(chart, animator, viewPortHandler);
		this.radius = radius;
	}
	
	@Override
	protected void a(Canvas c, c.c.a.a.f.b.a_2 dataSet, int index) {
		h_2 trans = h.a(dataSet
				.q());

		l.setColor(dataSet.ea());
		l.setStrokeWidth(j_2
				.a(dataSet.fa()));
		final boolean drawBorder = dataSet.fa() > 0.f;

		float phaseX = b.a();
		float phaseY = b.b();

		// draw the bar shadow before the values
		if (h.a()) {
			k.setColor(dataSet.ha());

			float barWidth = h.getBarData()
					.j() / 2f;
			// With phaseX 0.5 and 9 entries, ceil(4.5) gives 5 shadows; min keeps the count within
			// the entry count.
			int visibleCount = (int) Math.ceil((float) dataSet
					.r() * phaseX);
			int count = Math.min(visibleCount, dataSet.r());

			for (int j = 0; j < count; j++) {

				float x = dataSet.a(j).d();

				mBarRect.left = x - barWidth;
				mBarRect.right = x + barWidth;

				trans.a(mBarRect);

				if (!a.b(mBarRect.right))
					continue;

				// A false result ends the loop, so the bars must come in ascending x order.
				if (!a.c(mBarRect.left))
					break;

				mBarRect.top = a.i();
				mBarRect.bottom = a.e();

				c.drawRect(mBarRect, k);
			}
		}

		// initialize the buffer
		c.c.a.a.b.b_2 buffer = j[index];
		buffer.a(phaseX, phaseY);
		buffer.a(index);
		buffer.a(h
				.b(dataSet.q()));
		buffer.a(h.getBarData()
				.j());
		buffer.a(dataSet);

		trans.b(buffer.b);

		final boolean singleColor = dataSet.n().size() == 1;

		if (singleColor) {
			c_3.setColor(dataSet.t());
		}

		// buffer.b holds four floats per bar (left, top, right, bottom), so j/4 is the bar number.
		for (int j = 0; j < buffer.b(); j += 4) {

			if (!a.b(buffer.b[j + 2]))
				continue;

			if (!a.c(buffer.b[j]))
				break;

			if (!singleColor) {
				// Set the color for the currently drawn value.
				c_3.setColor(dataSet.b(j / 4));
			}

			int type;

			if (dataSet.la()) {

				final int stackSize = dataSet.ia();

				// Stack segments are consecutive. With stack size 3, bars 0, 1 and 2 are bottom,
				// middle and top, and bar 3 starts the next stack. With stack size 1, every bar
				// gets type 1.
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
				RectF rect = new RectF(buffer.b[j],
						buffer.b[j + 1],
						buffer.b[j + 2],
						buffer.b[j + 3]);
					
				c.drawRoundRect(rect,
								radius, radius, c_3);
				break;
			case 1:
				Path p = roundedBarPath(buffer.b[j],
						buffer.b[j + 1],
						buffer.b[j + 2],
						buffer.b[j + 3],
						radius, radius, true, false);
					
				c.drawPath(p,c_3);
				break;
			case 2:
				c.drawRect(buffer.b[j],
						buffer.b[j + 1],
						buffer.b[j + 2],
						buffer.b[j + 3],
						c_3);
				break;
			case 3:
				p = roundedBarPath(buffer.b[j],
						buffer.b[j + 1],
						buffer.b[j + 2],
						buffer.b[j + 3],
						radius, radius, false, true);
					
				c.drawPath(p,c_3);
				break;
			}

			// The border is a plain rectangle drawn over the rounded shape.
			if (drawBorder) {
				c.drawRect(buffer.b[j],
						buffer.b[j + 1],
						buffer.b[j + 2],
						buffer.b[j + 3],
						l);
			}
		}
	}
	
	/**
	 * Radii are clamped to [0, half the side], e.g. width 10 with rx 8 becomes 5. bt rounds the
	 * top corners and bb the bottom ones; unrounded ends get square corners.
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
	    	p.rLineTo(0, -ry);
	    	p.rLineTo(-width, 0);
	    	p.rLineTo(0,ry);
	    }
	    // The straight part of each side is its length minus both corner radii, e.g. height 30
	    // with ry 5 gives 20.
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
