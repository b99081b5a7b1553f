/*
 * Abstract Dagger AndroidInjector builder for ActivityMain; DaggerAppComponent supplies the
 * concrete subclass.
 */
package de.bravovia.android.injection2;

import de.bravovia.android.ui.ActivityMain;

public abstract class ActivitySubcomponentBuilder
        extends dagger.android.AndroidInjector.Builder<ActivityMain> {
}
