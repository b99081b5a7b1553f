package de.bravovia.android.ui.workout.tasks.callbacks;

import de.bravovia.android.ui.Screen;

/**
 * A fragment that stands for one screen of the navigation.
 */
public interface ScreenHost {
    Screen getScreen();
}
