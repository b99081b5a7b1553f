package de.bravovia.android.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * <h3>Serves as a replacement for ImageView that will automatically adjust its bounds to match
 * the bounds of the drawable contained within it.</h3>
 *
 * <p>
 * To use this just place it in your resource file where you would place any other ImageView:
 * </p>
 *
 * <p>
 * {@code
 *     <de.bravovia.android.ui.widgets.ScalingImageView
                android:id="@+id/image"
                android:layout_width="wrap_content"
                android:layout_height="wrap_content"
                android:layout_gravity="center_horizontal"
                android:adjustViewBounds="true"
                android:scaleType="fitCenter"
                android:visibility="gone" />
 * }
 * </p>
 * <p>
 * Then when you want to set an image and have the layout resize, do
 * </p>
 * <p>
 * {@code ScalingImageView.setImageDrawable} or {@code ScalingImageView.setImageBitmap}
 * </p>
 */
public class ScalingImageView extends AppCompatImageView {
	/**
	 * Mirrors adjustViewBounds; aspect-based measuring applies only when this is true.
	 */
	private boolean boundsAdjusted;

	public ScalingImageView(final Context context) {
		super(context);
	}

	public ScalingImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Override onMeasure so that it will use the adjusted height
		final Drawable d = getDrawable();
		if (d == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		final int computedHeight = d.getIntrinsicHeight();
		final int computedWidth = d.getIntrinsicWidth();

		// A zero intrinsic size falls back to the default measure and avoids dividing by zero
		// below.
		if (!boundsAdjusted || computedHeight == 0 || computedWidth == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		final int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		final int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		final int heightSpec = View.MeasureSpec.getMode(heightMeasureSpec);
		final int widthSpec = View.MeasureSpec.getMode(widthMeasureSpec);

		// Height is fixed and width is free, so width follows the aspect. For example, a 400×200
		// drawable at height 100 gives width 200.
		if (heightSpec == View.MeasureSpec.EXACTLY && widthSpec != View.MeasureSpec.EXACTLY) {
			final int finalWidth = computedWidth * availableHeight / computedHeight;
			// Inside a parent that delays presses, such as a scrolling one, the computed size is
			// used uncapped; otherwise it is clamped to the available space.
			if (isParentDelayingPress()) {
				setMeasuredDimension(finalWidth, availableHeight);
			} else {
				setMeasuredDimension(Math.min(finalWidth, availableWidth), Math.min(availableHeight,availableHeight));
			}
		} else if (widthSpec == View.MeasureSpec.EXACTLY && heightSpec != View.MeasureSpec.EXACTLY) {
			// For example, a 400×200 drawable at width 300 gives height 150.
			final int finalHeight = computedHeight * availableWidth / computedWidth;
			if (isParentDelayingPress()) {
				setMeasuredDimension(availableWidth, finalHeight);
			} else {
				setMeasuredDimension(Math.min(availableWidth, availableWidth), Math.min(finalHeight, availableHeight));
			}
		} else {
			// When both or neither dimension is EXACTLY, default ImageView measuring applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setAdjustViewBounds(final boolean adjustViewBounds) {
		this.boundsAdjusted = adjustViewBounds;
		super.setAdjustViewBounds(adjustViewBounds);
	}

	/**
	 * <p>
	 * Returns true if any of the parent controls delay
	 * the instant activation of the view.
	 * </p>
	 * <p>
	 * This method will walk up the hierarchy e.g. ScrollViews or Scrolling ListViews
	 * in your view hierarchy and returns true if any of the those views to return true for
	 * shouldDelayChildPressedState.
	 * </p>
	 */
	private boolean isParentDelayingPress() {
		// The walk ends at the first parent that is not a ViewGroup.
		ViewParent parent = getParent();
		while (parent != null) {
			if (parent instanceof ViewGroup == false) {
				parent = null;
				break;
			}

			final ViewGroup vg = (ViewGroup) parent;

			if (vg.shouldDelayChildPressedState()) {
				return true;
			}

			parent = vg.getParent();
		}

		return false;
	}
}
