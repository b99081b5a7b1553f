/*
 * Holds an unchecked exception that signals an exercise which is not finished.
 */
package de.bravovia.android.core.workout;

public class WorkoutManager {

    public static class ExerciseNotFinishedException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public ExerciseNotFinishedException() {
            super();
        }
    }
}
