/*
 * Resizes a view as an animation runs: each evaluate call interpolates an integer size with
 * IntEvaluator, writes it to the target's width, height or both in its layout params, and
 * re-applies them before returning the size.
 */
package de.bravovia.android.ui.animation;

import android.animation.IntEvaluator;
import android.view.View;
import android.view.ViewGroup;

public class ViewSizeEvaluator extends IntEvaluator {

    public static final int DIMENSION_WIDTH = 1;
    public static final int DIMENSION_HEIGHT = 2;
    public static final int DIMENSION_BOTH = 3;

    private View target;
    private int dimension;


    public ViewSizeEvaluator(View target, int dimension) {
        this.target = target;
        this.dimension = dimension;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // For example, fraction 0.5 from 100 to 300 gives 200.
        int size = super.evaluate(fraction, startValue, endValue);

        ViewGroup.LayoutParams param = target.getLayoutParams();

        // Other dimension values change no field, but the params are still re-applied and the size
        // returned.
        if (dimension == DIMENSION_WIDTH) {
            param.width = size;
        } else if (dimension == DIMENSION_HEIGHT) {
            param.height = size;
        } else if (dimension == DIMENSION_BOTH) {
            param.width = size;
            param.height = size;
        }

        target.setLayoutParams(param);
        return size;


    }

}
