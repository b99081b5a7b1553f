package de.bravovia.android.ui.workout.tasks.callbacks;

/**
 * A fragment whose refresh tells whether an overlay is shown.
 */
public interface Refreshable {
    boolean refresh();
}
