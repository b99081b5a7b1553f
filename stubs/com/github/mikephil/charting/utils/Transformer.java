/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: maps chart
 * values to pixels of the content area (value range scaled to the area, y upwards, then the touch
 * matrix).
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Transformer {

    protected Matrix mMatrixValueToPx = new Matrix();
    protected ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        RectF content = mViewPortHandler.getContentRect();
        float scaleX = content.width() / (deltaX == 0f ? 1f : deltaX);
        float scaleY = content.height() / (deltaY == 0f ? 1f : deltaY);

        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        mMatrixValueToPx.postScale(scaleX, -scaleY);
        mMatrixValueToPx.postConcat(mViewPortHandler.getMatrixTouch());
        mMatrixValueToPx.postTranslate(content.left, content.bottom);
    }

    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
    }

    public void rectValueToPixel(RectF r) {
        mMatrixValueToPx.mapRect(r);
    }
}
