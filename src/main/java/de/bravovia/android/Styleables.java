package de.bravovia.android;

/**
 * Each field holds the R.styleable array with the same name, so it compiles only while
 * res/values/attrs.xml declares that styleable. The arrays list attribute IDs in the order
 * obtainStyledAttributes indexes them, matching the FontTextView_attr index constants aapt writes.
 */
public final class Styleables {
	/* index 0 autoScaleTextSize (boolean), index 1 maxTextSize (dimension) */
	public static final int[] FontTextView = R.styleable.FontTextView;
	/* index 0 alignHorizontal (string), index 1 alignVertical (string), index 2 imageScale (float) */
	public static final int[] SelfResizingImageView = R.styleable.SelfResizingImageView;
}
