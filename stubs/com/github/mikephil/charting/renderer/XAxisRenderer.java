/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: draws labels
 * and grid lines of the x axis at the axis entries (mEntries). The charts here keep a renderer set
 * for the x axis but draw no axes, so it is never called by them.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends Renderer {

    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;

    protected XAxis mXAxis;
    protected Path mRenderGridLinesPath = new Path();
    protected float[] mRenderGridLinesBuffer = new float[2];

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler);
        this.mAxis = xAxis;
        this.mXAxis = xAxis;
        this.mTrans = trans;

        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStyle(Paint.Style.STROKE);

        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    public RectF getGridClippingRect() {
        return new RectF(mViewPortHandler.getContentRect());
    }

    /**
     * Sets only the stroke style. The library also applies the axis's grid color, line width and
     * dash effect.
     */
    protected void setupGridPaint() {
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws each label unrotated with drawText and ignores the anchor, unlike the library, which
     * draws through Utils.drawXAxisValue.
     */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] positions = new float[2];
        for (float x : mXAxis.mEntries) {
            positions[0] = x;
            mTrans.pointValuesToPixel(positions);
            if (mXAxis.getValueFormatter() != null) {
                c.drawText(mXAxis.getValueFormatter().getFormattedValue(x, mXAxis), positions[0], pos,
                        mAxisLabelPaint);
            }
        }
    }

    /**
     * Unlike the library, the canvas is not clipped to getGridClippingRect before the lines are
     * drawn.
     */
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        setupGridPaint();
        for (float x : mXAxis.mEntries) {
            mRenderGridLinesBuffer[0] = x;
            mTrans.pointValuesToPixel(mRenderGridLinesBuffer);
            drawGridLine(c, mRenderGridLinesBuffer[0], mRenderGridLinesBuffer[1], mRenderGridLinesPath);
        }
    }

    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {
        gridLinePath.moveTo(x, mViewPortHandler.contentBottom());
        gridLinePath.lineTo(x, mViewPortHandler.contentTop());
        c.drawPath(gridLinePath, mGridPaint);
        gridLinePath.reset();
    }
}
