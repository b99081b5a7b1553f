package de.bravovia.android.styling;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.bravovia.android.Styleables;

/**
 * A custom ImageView class that can scale itself to fit in horizontally and/or vertically.
 * An image can be aligned top, within, or bottom of the vertical or horizontal dimensions.
 */
public class SelfResizingImageView extends ImageView {

	/**
	 * Set in onLayout, so onDraw draws nothing before a layout pass or without a drawable.
	 */
	private Drawable imageDrawable; // the image we're displaying
	private int left, top, right, bottom; //the dimensions we're drawing the image with
	final String tag = "SelfResizingImageView";
	private boolean alignLeft = false, alignRight = false, alignTop = false, alignBottom = false; //alignment modes
	private float scale = 1.0f; //scaling
	private boolean dirty = false;

	public SelfResizingImageView(Context context) {
		super(context);
	}

	public SelfResizingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read by index. Indexes 0 to 2 must match the order in the styleable
		// array. Only this constructor reads them, so the other constructors give a centred image
		// at scale 1.
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				Styleables.SelfResizingImageView,
				0, 0
		);

		try {
			// attribute 0: horizontal alignment
			String hAlign = a.getString(0);
			// Matching ignores case. Any other value, or none, leaves the image centred on that
			// axis.
			if (hAlign != null) {
				if (hAlign.equalsIgnoreCase("left"))
					alignLeft = true;
				else if (hAlign.equalsIgnoreCase("right"))
					alignRight = true;
			}
			// attribute 1: vertical alignment
			String vAlign = a.getString(1);
			if (vAlign != null) {
				if (vAlign.equalsIgnoreCase("bottom"))
					alignBottom = true;
				else if (vAlign.equalsIgnoreCase("top"))
					alignTop = true;
			}
			// attribute 2: scale
			scale = a.getFloat(2, 1.0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even after a caught exception, so the TypedArray is always released.
		a.recycle();
	}

	public SelfResizingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only the drawable, using the bounds from onLayout. ImageView's own drawing,
		// including its scale type, is bypassed. Without a drawable there is nothing to draw.
		if (imageDrawable != null) {
			imageDrawable.draw(canvas);
		}
	}

	@Override
	/**
	 * This lets the system know to draw our entire view as one and not redraw a partial. 
	 * From the Android docs: "A view with overlapping rendering
	 * cannot be considered opaque and will render the following view and potentially sibling
	 * views." and "This function returns true by default for most views"
	 */
	public boolean hasOverlappingRendering() {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int calculatedHeight = b - t - this.getPaddingBottom() - this.getPaddingTop();
		int calculatedWidth = r - l - this.getPaddingLeft() - this.getPaddingRight();

		int centerW = calculatedWidth / 2;
		int centerH = calculatedHeight / 2;
		int imgHeight, imgWidth;

		// Without a drawable there is nothing to size.
		imageDrawable = this.getDrawable();
		if (imageDrawable == null) {
			return;
		}

		//calculate image dimensions
		double aspectRatio = (double) imageDrawable.getIntrinsicHeight() / (double) imageDrawable.getIntrinsicWidth();
		// aspectRatio is height / width. A 200x100 image in a 300x300 area gives 0.5, so imgWidth
		// = 600.
		imgWidth = (int) (calculatedHeight / aspectRatio);

		// Continuing the example, 600 >= 300 gives a width of 300 and a height of 150.
		if (imgWidth >= calculatedWidth) { //scale to fit width
			imgWidth = calculatedWidth;
			imgHeight = (int) (calculatedWidth * aspectRatio);
		} else { //scale to fit height
			// A 100x200 image gives a ratio of 2, so imgWidth = 150. imgHeight = 600 exceeds 300,
			// so it becomes 300 and the width 150.
			imgHeight = (int) (calculatedWidth * aspectRatio);
			if (imgHeight > calculatedHeight) {
				imgHeight = calculatedHeight;
				imgWidth = (int) (calculatedHeight / aspectRatio);
			}
		}

		// The int results are truncated after scaling: 150 at scale 0.9 becomes 135.
		imgHeight *= scale;
		imgWidth *= scale;

		//horizontal alignment
		if (alignLeft) {
			left = this.getPaddingLeft();
			right = imgWidth + this.getPaddingLeft();
		}
		else if (alignRight) {
			left = this.getPaddingLeft() + calculatedWidth - imgWidth;
			right = calculatedWidth + this.getPaddingLeft();
		} else {
			// Centred on the content area, then shifted by the left padding.
			left = centerW - (imgWidth / 2) + this.getPaddingLeft();
			right = (imgWidth / 2) + centerW + this.getPaddingLeft();
		}

		//vertical alignment
		if (alignTop) {
			top = this.getPaddingTop();
			bottom = imgHeight + this.getPaddingTop();
		}
		else if (alignBottom) {
			top = this.getPaddingTop() + calculatedHeight - imgHeight;
			bottom = calculatedHeight + this.getPaddingTop();
		} else {
			// Centred on the content area, then shifted by the top padding.
			top = centerH - (imgHeight / 2) + this.getPaddingTop();
			bottom = (imgHeight / 2) + centerH + this.getPaddingTop();
		}

		//set the bounds in which to draw the image
		imageDrawable.setBounds(left, top, right, bottom);
	}
}
