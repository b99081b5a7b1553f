package de.bravovia.android.styling;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView which, when adjustViewBounds is enabled and only one dimension is fixed,
 * resizes itself to keep the aspect ratio of the image.
 */
public class ScalingImageView extends ImageView
{

  private static final String TAG = ScalingImageView.class.getSimpleName();

	/**
	 * Copy of the flag passed to setAdjustViewBounds. The aspect-keeping measurement runs only
	 * while it is true.
	 */
	private boolean adjustToBounds;

	public ScalingImageView(Context context)
	{
		super(context);
	}

	public ScalingImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScalingImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds)
	{
		adjustToBounds = adjustViewBounds;
		super.setAdjustViewBounds(adjustViewBounds);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Drawable d = getDrawable();
		if (d == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else
		{
			int dWidth = d.getIntrinsicWidth();
			int dHeight = d.getIntrinsicHeight();

			// A zero intrinsic dimension would divide by zero below, so default measuring is used
			// instead.
			if (!adjustToBounds || dHeight == 0 || dWidth == 0)
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else
			{
				// Only one dimension may be EXACTLY; when both or neither are, measuring falls
				// back to super.
				int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
				int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);

				int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
				int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);

				if (hSpecMode == MeasureSpec.EXACTLY && wSpecMode != MeasureSpec.EXACTLY)
				{
					//height fixed, width can expand
					// ratio is: dwidth / dheight = newwidth / newheight
					int w = ((hSpecSize * dWidth)/dHeight);

					// Height 200 with a 400x100 image gives w = 200 * 400 / 100 = 800. In a
					// scrolling parent the width spec is ignored; otherwise the width is capped at
					// its spec size.
					if (isInScrollingParent())
					{
						setMeasuredDimension(w, hSpecSize);
					} else
					{
						setMeasuredDimension(Math.min(w, wSpecSize), Math.min(hSpecSize, hSpecSize));
					}
				} else if (wSpecMode == MeasureSpec.EXACTLY && hSpecMode != MeasureSpec.EXACTLY)
				{
					//width fixed, height can expand
					int h = ((wSpecSize * dHeight)/dWidth);
					// Width 300 with a 400x100 image gives h = 300 * 100 / 400 = 75. In a
					// scrolling parent that height is used as is; otherwise it is capped at the
					// height spec size.
					if (isInScrollingParent())
					{
						setMeasuredDimension(wSpecSize, h);
					} else
					{
						setMeasuredDimension(Math.min(wSpecSize, wSpecSize), Math.min(h, hSpecSize));
					}
				} else
				{
					//don't care
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		}
	}

	/**
	 * Checks whether a parent is a scrollable view.
	 *
	 * @return true if a parent delays the pressed state of its children
	 */
	private boolean isInScrollingParent()
	{
		// Walks every ancestor, not just the direct parent. shouldDelayChildPressedState serves as
		// the sign of a scrolling container. The walk ends at the first parent that is not a
		// ViewGroup.
		ViewParent parent = this.getParent();
		while (parent != null && parent instanceof ViewGroup)
		{
			if (((ViewGroup) parent).shouldDelayChildPressedState())
			{
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
}
