package de.bravovia.android.layout;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Use this instead of ImageView where the image should fill its container.
 * The image is drawn from the top left and the parts below and right of the container are cut off.
 */
public class BottomCropImage extends ImageView {
    public BottomCropImage(final Context context) {
        super(context);
        init();
    }

    public BottomCropImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomCropImage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        // setImageMatrix only takes effect while the scale type is MATRIX, so the crop computed in
        // setFrame depends on this.
        setScaleType(ScaleType.MATRIX); //required
    }

    @Override
    protected boolean setFrame(final int l, final int t, final int r, final int b) {
        // Without a drawable there are no intrinsic sizes to scale from, so the frame is set
        // unchanged.
        if (getDrawable() == null)
            return super.setFrame(l, t, r, b);

        final Matrix matrix = getImageMatrix();
        // scale the image relative to the container
        final int containerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int containerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Compares aspect ratios by cross-multiplying rather than dividing. For a 100x400 image in
        // a 100x100 container, 100*100 > 400*100 is false, so the width decides the scale.
        final boolean widthIsGreater =
                getDrawable().getIntrinsicWidth() * containerHeight > getDrawable().getIntrinsicHeight() * containerWidth;
        float scaleFactor =
                widthIsGreater ? (float) containerHeight / getDrawable().getIntrinsicHeight() :
                        (float) containerWidth / getDrawable().getIntrinsicWidth();
        // The source rect is containerWidth/scaleFactor columns from the left and
        // containerHeight/scaleFactor rows from the top, mapped onto the container. In the example the scale is 1 and the rect is
        // 100x100, so only the top quarter of the image is shown.
        matrix
            .setRectToRect(new RectF(0, 0, (float)containerWidth/scaleFactor, (float)containerHeight/scaleFactor),
                    new RectF(0, 0, containerWidth, containerHeight), Matrix.ScaleToFit.FILL);

        setImageMatrix(matrix);

        return super.setFrame(l, t, r, b);
    }
}
