package de.bravovia.enums;

/**
 * Five constants, the four SyncWorkoutType names plus NONE, in a separate type.
 */
public enum WorkoutSource {
    BRAVOVIA,
    GYM,
    TRAINER,
    FRIEND,
    NONE
}
