/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: dp to pixel
 * conversion with the system display density, and plain text drawing.
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public abstract class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Draws the text wrapped to the width of constrainedToSize, shifted by the anchor (fractions of
     * the text size) and turned by angleDegrees around (x, y).
     */
    public static void drawMultilineText(Canvas c, String text, float x, float y, TextPaint paint,
            FSize constrainedToSize, MPPointF anchor, float angleDegrees) {
        int width = (int) Math.max(1, Math.min(constrainedToSize.width, paint.measureText(text)));
        StaticLayout layout = new StaticLayout(text, 0, text.length(), paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int saveId = c.save();
        c.rotate(angleDegrees, x, y);
        c.translate(x - layout.getWidth() * anchor.x, y - layout.getHeight() * anchor.y);
        layout.draw(c);
        c.restoreToCount(saveId);
    }
}
