package app.sync.common.color;

import app.common.util.graphics.ColorUtils;

/**
 * Interpolates along a row of colours spaced evenly from fraction 0 to 1.
 */
public class ColorInterpolator {

    /**
     * The colour at fraction (clamped to 0 to 1) of the way along colors. With three colours, 0.25
     * lies halfway between the first and the second.
     */
    public static int interpolate(int[] colors, float fraction) {
        if (colors.length == 1) {
            return colors[0];
        }
        float f = Math.max(0f, Math.min(1f, fraction));
        float position = f * (colors.length - 1);
        int index = Math.min((int) position, colors.length - 2);
        return ColorUtils.interpolateColor(colors[index], colors[index + 1], position - index, false);
    }
}
