package de.bravovia.android.ui.workout.tasks.callbacks;

/**
 * A fragment that may consume the back press.
 */
public interface BackHandler {
    boolean onBackPressed();
}
