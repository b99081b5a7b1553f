package de.bravovia.android.ui.screens.catalog;

import de.bravovia.database.ExerciseSpecification;

/**
 * Be notified when an ExerciseSpecification was selected from the list of available ExerciseSpecifications.
 */
public interface ExerciseSpecificationListener {

    /**
     * This ExerciseSpecification was clicked and selected
     *
     * @param exerciseSpecification the exercise specification clicked.
     */
    void onExerciseSpecificationSelected(ExerciseSpecification exerciseSpecification);

}
