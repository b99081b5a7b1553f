/*
 * A text view that, when auto-scaling is on, resizes its text while measuring so the text's width
 * (or, in mode 1, the hypotenuse of the two measured values) fits the width the view was measured
 * to, capped by an optional maximum size. The flag and cap come from styled attributes or the
 * setters, and onMeasure reads them. All constructors chain to the three-argument one and turn on
 * subpixel text.
 */
package de.bravovia.android.ui.widgets;

import de.bravovia.android.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.Styleables;

public class FontTextView extends AppCompatTextView
{
	private float maxTextSize = 0;

	private int autoScaleTextMode = 0;
	private boolean autoScaleTextSize;

	public FontTextView(Context context)
	{
		this(context, null);
		setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (autoScaleTextSize && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
		{

			// Reuses the last measured width; on a first pass it is zero, so a normal measure runs
			// first.
			int maxWidth = getMeasuredWidth();
			if (maxWidth == 0)
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				maxWidth = getMeasuredWidth();
			}
			int actual[] = CommonUtils.measureTextView(this);
			int actualWidth = actual[0];

			// mode 1 fits the text by its diagonal instead of its width
			if (autoScaleTextMode == 1)
			{
				actualWidth = (int) Math.hypot(actual[0], actual[1]);
			}

			float factor = (float) maxWidth / (float) actualWidth;
			// A fit within 5% slack keeps the size; otherwise e.g. maxWidth 200, actualWidth 250,
			// size 20 gives 20 × 0.8 × 0.95 = 15.2 px.
			if (factor > 1.0f && factor < 1.05)
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
			else
			{
				float currentTextSize = getTextSize();
				float size = currentTextSize * factor * 0.95f;
				float newSize = size;
				// A maxTextSize of 0 means no cap.
				if (size > maxTextSize && maxTextSize != 0)
				{
					newSize = maxTextSize;
				}
				// A zero actualWidth makes the factor infinite or NaN, so the size stays
				// unchanged.
				if (!Float.isInfinite(newSize) && !Float.isNaN(newSize))
				{
					setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setAutoScaleTextMode(int autoScaleTextMode)
	{
		this.autoScaleTextMode = autoScaleTextMode;
	}

	public void setAutoScaleTextSize(boolean autoScaleTextSize)
	{
		this.autoScaleTextSize = autoScaleTextSize;
	}

	public void setMaxTextSize(float maxTextSize)
	{
		this.maxTextSize = maxTextSize;
	}

	public FontTextView(Context ctx, AttributeSet attrs)
	{
		this(ctx, attrs, android.R.attr.textViewStyle);
		setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, Styleables.FontTextView, defStyle, 0);

		// Index 0 is the auto-scale flag (default off) and index 1 the pixel cap (default 0,
		// uncapped).
		autoScaleTextSize = arr.getBoolean(0, false);
		maxTextSize = arr.getDimensionPixelSize(1, 0);

		arr.recycle();

		setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
