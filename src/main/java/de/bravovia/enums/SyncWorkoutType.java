/*
 * Four constants; WorkoutSource repeats these names and adds NONE.
 */
package de.bravovia.enums;

public enum SyncWorkoutType {
    BRAVOVIA,
    GYM,
    TRAINER,
    FRIEND
}
