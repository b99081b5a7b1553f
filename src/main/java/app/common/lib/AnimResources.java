package app.common.lib;

import de.bravovia.android.R;

/**
 * Animation resource ids of the common library.
 */
public final class AnimResources {
    public static final int fadein = R.anim.fadein;
}
