package de.bravovia.android.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomCropImage extends ImageView
{

	public BottomCropImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScaleType();
	}

	/**
	 * Set extra properties to the desired Scale type.
	 */
	private void initScaleType()
	{
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * This method extends {@link ImageView#setFrame} and defines the new Matrix for the Image. The image is scaled to
	 * cover the view and aligned to the top left, so overflow is cropped at the bottom or right.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b)
	{
		if (getDrawable() == null)
		{
			return super.setFrame(l, t, r, b);
		}

		final Matrix matrix = getImageMatrix();
		float scaleHeight;
		float scaleWidth;

		int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int imageWidth = getDrawable().getIntrinsicWidth();
		int imageHeight = getDrawable().getIntrinsicHeight();

		// Cross-multiplied aspect comparison: the image is relatively wider than the view, so the
		// height sets the scale.
		if (imageWidth * viewHeight > imageHeight * viewWidth)
		{
			scaleHeight = (float) viewHeight / (float) imageHeight;
			scaleWidth = scaleHeight;
		}
		else
		{
			scaleWidth = (float) viewWidth / (float) imageWidth;
			scaleHeight = scaleWidth;
		}

		// Maps only the top-left part of the image that fits the view onto the view. E.g. a
		// 100x200 image in a 100x100 view gives scale 1 and a 100x100 source, so the lower half is
		// cropped.
		RectF mSrc = new RectF(0, 0, viewWidth / scaleWidth, viewHeight / scaleHeight);
		RectF mDest = new RectF(0, 0, viewWidth, viewHeight);
		matrix.setRectToRect(mSrc, mDest, Matrix.ScaleToFit.FILL);

		// Apply the new matrix to this view
		setImageMatrix(matrix);
		return super.setFrame(l, t, r, b);
	}
}
