package de.bravovia.android.ui.screens.catalog;

import android.view.View;

import de.bravovia.database.ExerciseSpecification;

/**
 * Interface for notifying when an image of an exercise was added to the screen.
 */
public interface ExerciseViewListener {

    /**
     * Notifies that the user has added this exercise specification.
     * The view passed is the exercise view that the user clicked on. This
     * allows to copy/scale animations from that view.
     */
    public void addExerciseView(ExerciseSpecification spec, View view);

}
