/*
 * Measures a pager whose height follows its content. After the pager's normal measure pass, every
 * child is measured again with the pager's own specs. The height then comes from the child at
 * index 0 unless the parent fixes it exactly. The width stays as the pager's own pass set it.
 */
package de.bravovia.android.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class GeneralViewPager extends ViewPager {
    public GeneralViewPager(Context context) {
        super(context);
    }
    public GeneralViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the child at index 0 decides the height, but the loop still measures every child so
        // each has a measured size.
        View firstView = null;
        for(int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if(firstView == null){
                firstView = view;
            }


            if (view != null) {
                view.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }


        setMeasuredDimension(getMeasuredWidth(), resolveHeight(heightMeasureSpec, firstView));
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec
     *            A measureSpec packed into an int
     * @param view
     *            the base view with already measured height
     *
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int resolveHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int childHeight;

        // Example with a 300 px first child: EXACTLY 500 gives 500, AT_MOST 500 gives 300, AT_MOST
        // 200 gives 200, and UNSPECIFIED gives 300. With no children, every mode except EXACTLY
        // gives 0.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                if(view != null){
                    childHeight = view.getMeasuredHeight();
                }else{
                    childHeight = 0;
                }

                result = childHeight;
                if (specMode == MeasureSpec.AT_MOST) {
                    // Respect the AT_MOST limit
                    result = Math.min(childHeight, specSize);
                }
        }
        return result;
    }

}
