package core.android.base;

import android.content.res.Resources;

/**
 * Size of the device screen in pixels, read from the system display metrics when this class is
 * first used.
 */
public final class ScreenInfo {
    public static final int widthPx = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static final int heightPx = Resources.getSystem().getDisplayMetrics().heightPixels;
}
