package app.common.lib;

import de.bravovia.android.R;

/**
 * Color resource ids of the common library.
 */
public final class ColorResources {
    public static final int title_divider = R.color.title_divider;
}
