/*
 * States of an exercise for analytics: started, finished and exercise selection.
 */
package de.bravovia.android.analytics;

public enum ExerciseState {
    STARTED,
    FINISHED,
    SELECT_EXCERCISES
}
