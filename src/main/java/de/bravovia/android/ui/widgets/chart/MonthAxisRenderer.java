package de.bravovia.android.ui.widgets.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;

import c.c.a.a.c.j_2;
import c.c.a.a.i.r;
import c.c.a.a.j.f_2;
import c.c.a.a.j.h_2;
import c.c.a.a.j.k_2;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * X axis renderer that labels and marks the first entry of each month.
 */
public class MonthAxisRenderer extends r {

    /**
     * Indexed by the integer part of an axis x value; null elements are skipped and do not move
     * the current month forward.
     */
    private List<Long> timestamps;

    private Calendar currentCal = Calendar.getInstance();
    private Calendar entryCal = Calendar.getInstance();
    private TextPaint labelPaint;

    public MonthAxisRenderer(k_2 viewPortHandler, j_2 axis,
            h_2 trans, List<Long> timestamps) {
        super(viewPortHandler, axis, trans);
        this.timestamps = timestamps;

        this.labelPaint = new TextPaint(e);
    }

    @Override
    protected void a(Canvas c, float pos,
            f_2 anchor) {
        super.a(c, pos, anchor); // draw the regular labels

        float[] actPos = new float[2];

        // Starting from epoch 0 makes the first non-null timestamp after it open a new month, so
        // that entry gets a label.
        currentCal.setTimeInMillis(0L);

        for (float x : h.l) {
            int index = clampIndex(x);
            Long ts = timestamps.get(index);
            if (ts != null) {
                entryCal.setTimeInMillis(ts);

                // a new month starts at this entry
                if (entryCal.get(Calendar.YEAR) * 12 + entryCal.get(Calendar.MONTH)
                        > currentCal.get(Calendar.YEAR) * 12 + currentCal.get(Calendar.MONTH)) {
                    // The label is anchored half a unit left of the entry, on the border to the
                    // previous entry.
                    actPos[0] = x - 0.5f;
                    c_3.b(actPos);

                    String s = "";
                    if (currentCal.getTimeInMillis() > 0) {
                        s = currentCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
                                .replace(".", "");
                    }
                    s = entryCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
                            .replace(".", "");

                    labelPaint.set(a());

                    c.c.a.a.j.b_2 NO_OFFSET = new c.c.a.a.j.b_2(1000f, 1000f);
                    Rect bounds = new Rect();
                    labelPaint.getTextBounds(s, 0, s.length(), bounds);

                    // Adding half the text width to x moves the label to the right of the divider.
                    float labelHalfWidth = bounds.width() * 0.5f;

                    c.c.a.a.j.j_2.a(c,
                            s, actPos[0] + labelHalfWidth,
                            5,
                            this.labelPaint, NO_OFFSET, new f_2(0f, 0f), 0);
                }

                // Updated for every non-null entry, so each entry is compared with the previous
                // entry that has a timestamp.
                currentCal.setTimeInMillis(ts);
            }
        }
    }

    @Override
    public void c(Canvas c) {
        if (h.t() && h.f()) {
            int clipRestoreCount = c.save();
            c.clipRect(c());

            if (j.length != b.n * 2) {
                j = new float[h.n * 2];
            }

            float[] positions = j;
            // One flag per tick; only ticks where a month starts get a line.
            boolean[] visibility = new boolean[positions.length / 2];

            currentCal.setTimeInMillis(0L);

            for (int i = 0; i < positions.length; i += 2) {
                float x = h.l[(i / 2)];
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
                // Every tick gets a position, even without a line, because c_3.b converts the
                // whole array at once.
                positions[i] = x - 0.5f;
            }

            c_3.b(positions);

            d();

            Path p = this.i;

            p.reset();

            for (int i = 0; i < positions.length; i += 2) {
                if (visibility[(i / 2)]) {
                    a(c, positions[i], positions[i + 1], p);
                }
            }

            c.restoreToCount(clipRestoreCount);
        }
    }

    /**
     * Truncates x and clamps it to [0, size-1], e.g. -0.3 gives 0 and 7.9 with 5 timestamps gives
     * 4. An empty list gives 0, and get then throws.
     */
    private int clampIndex(float x) {
        return Math.max(0, Math.min((int) x, timestamps.size() - 1));
    }

}
