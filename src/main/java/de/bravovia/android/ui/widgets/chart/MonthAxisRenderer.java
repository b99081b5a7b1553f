/*
 * Draws the x axis of a chart whose x values are indexes into the timestamps list, adding month
 * names and month dividers. drawLabels keeps the regular labels from super and adds a short month
 * name at each tick whose timestamp falls in a later month than the last non-null timestamp seen.
 * renderGridLines uses the same test to decide which ticks get a grid line. Both passes reuse the
 * currentCal and entryCal fields and first reset currentCal to epoch time 0, so the first
 * timestamp in a later month than that always counts as a month start.
 */
package de.bravovia.android.ui.widgets.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * X axis renderer that labels and marks the first entry of each month.
 */
public class MonthAxisRenderer extends XAxisRenderer {

    /**
     * One timestamp in milliseconds per x index. Null entries are skipped and do not change the
     * month being tracked.
     */
    private List<Long> timestamps;

    private Calendar currentCal = Calendar.getInstance();
    private Calendar entryCal = Calendar.getInstance();
    /**
     * A copy of the axis label paint that is refreshed before each month label, so the label
     * follows the current axis label settings.
     */
    private TextPaint labelPaint;

    public MonthAxisRenderer(ViewPortHandler viewPortHandler, XAxis axis,
            Transformer trans, List<Long> timestamps) {
        super(viewPortHandler, axis, trans);
        this.timestamps = timestamps;

        this.labelPaint = new TextPaint(mAxisLabelPaint);
    }

    @Override
    protected void drawLabels(Canvas c, float pos,
            MPPointF anchor) {
        super.drawLabels(c, pos, anchor); // draw the regular labels

        float[] actPos = new float[2];

        currentCal.setTimeInMillis(0L);

        for (float x : mXAxis.mEntries) {
            int index = clampIndex(x);
            Long ts = timestamps.get(index);
            if (ts != null) {
                // Months are compared as year*12+month, so January 2024 (24288) counts as later
                // than December 2023 (24287) even though its month field is smaller.
                entryCal.setTimeInMillis(ts);

                // a new month starts at this entry
                if (entryCal.get(Calendar.YEAR) * 12 + entryCal.get(Calendar.MONTH)
                        > currentCal.get(Calendar.YEAR) * 12 + currentCal.get(Calendar.MONTH)) {
                    // The month label starts half a unit left of the tick, between this index and
                    // the previous one, which is the same x that renderGridLines uses for its
                    // dividers.
                    actPos[0] = x - 0.5f;
                    mTrans.pointValuesToPixel(actPos);

                    String s = "";
                    if (currentCal.getTimeInMillis() > 0) {
                        s = currentCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
                                .replace(".", "");
                    }
                    s = entryCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
                            .replace(".", "");

                    labelPaint.set(getPaintAxisLabels());

                    FSize NO_OFFSET = new FSize(1000f, 1000f);
                    Rect bounds = new Rect();
                    labelPaint.getTextBounds(s, 0, s.length(), bounds);

                    // The x passed below is shifted right by half the measured text width.
                    float labelHalfWidth = bounds.width() * 0.5f;

                    Utils.drawMultilineText(c,
                            s, actPos[0] + labelHalfWidth,
                            5,
                            this.labelPaint, NO_OFFSET, new MPPointF(0f, 0f), 0);
                }

                // This runs for every non-null timestamp, not only at month starts, so each month
                // is labelled once, at its first tick.
                currentCal.setTimeInMillis(ts);
            }
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            // Clipping keeps the lines inside the grid area, and restoreToCount below removes the
            // clip again for later drawing.
            int clipRestoreCount = c.save();
            c.clipRect(getGridClippingRect());

            // The buffer holds an x,y pair per tick and is reallocated only when the tick count
            // changes.
            if (mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2) {
                mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
            }

            float[] positions = mRenderGridLinesBuffer;
            // All values start false and are set true only for ticks that start a new month, so
            // only those ticks get a line.
            boolean[] visibility = new boolean[positions.length / 2];

            currentCal.setTimeInMillis(0L);

            for (int i = 0; i < positions.length; i += 2) {
                float x = mXAxis.mEntries[(i / 2)];
                int index = clampIndex(x);
                Long ts = timestamps.get(index);
                if (ts != null) {
                    entryCal.setTimeInMillis(ts);

                    // draw a divider only where a new month starts
                    if (entryCal.get(Calendar.YEAR) * 12 + entryCal.get(Calendar.MONTH)
                            > currentCal.get(Calendar.YEAR) * 12 + currentCal.get(Calendar.MONTH)) {
                        visibility[(i / 2)] = true;
                    }

                    currentCal.setTimeInMillis(ts);
                }
                // Every tick gets a position, even without a line, because mTrans.pointValuesToPixel converts the
                // whole array at once.
                positions[i] = x - 0.5f;
            }

            mTrans.pointValuesToPixel(positions);

            setupGridPaint();

            Path p = this.mRenderGridLinesPath;

            p.reset();

            for (int i = 0; i < positions.length; i += 2) {
                if (visibility[(i / 2)]) {
                    drawGridLine(c, positions[i], positions[i + 1], p);
                }
            }

            c.restoreToCount(clipRestoreCount);
        }
    }

    /**
     * Truncates x to an index and clamps it to the list. For example, 3.7 gives 3, -0.4 gives 0,
     * and 12 with 10 timestamps gives 9. An empty list still gives 0, and get(0) then throws
     * IndexOutOfBoundsException.
     */
    private int clampIndex(float x) {
        return Math.max(0, Math.min((int) x, timestamps.size() - 1));
    }

}
