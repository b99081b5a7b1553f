package app.common.util.graphics;

import android.graphics.Color;

/**
 * Arithmetic on ARGB colours.
 */
public class ColorUtils {

    /**
     * The colour with red, green and blue scaled by brightness (0 to 1); alpha stays.
     */
    public static int applyBrightness(int color, float brightness) {
        return Color.argb(Color.alpha(color), Math.round(Color.red(color) * brightness),
                Math.round(Color.green(color) * brightness), Math.round(Color.blue(color) * brightness));
    }

    /**
     * The colour at fraction (0 to 1) of the way from start to end; opaque gives alpha 255
     * instead of the interpolated alpha.
     */
    public static int interpolateColor(int start, int end, float fraction, boolean opaque) {
        int alpha = opaque ? 255 : mix(Color.alpha(start), Color.alpha(end), fraction);
        return Color.argb(alpha, mix(Color.red(start), Color.red(end), fraction),
                mix(Color.green(start), Color.green(end), fraction), mix(Color.blue(start), Color.blue(end), fraction));
    }

    private static int mix(int start, int end, float fraction) {
        return Math.round(start + (end - start) * fraction);
    }
}
