package app.common.util.view;

import android.view.View;

/**
 * Shows whether a control works: an available one is drawn solid, an unavailable one faded. The
 * view stays clickable either way.
 */
public class ViewStyler {

    public static void markAvailable(View view) {
        view.setAlpha(1f);
    }

    public static void markUnavailable(View view) {
        view.setAlpha(0.5f);
    }
}
