/*
 * Nine exercise type constants, with ordinals running from zero for CARDIO to eight for
 * FUNCTIONAL.
 */
package de.bravovia.enums;

public enum ExerciseType {
    CARDIO,
    STRENGTH,
    OLYMPIC_WEIGHTLIFTING,
    PLYOMETRICS,
    POWERLIFTING,
    STRETCHING,
    STRONGMAN,
    COURSE,
    FUNCTIONAL
}
