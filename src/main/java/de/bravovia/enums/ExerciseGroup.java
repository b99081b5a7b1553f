/*
 * Eleven group constants; this CARDIO is a distinct type from other enums' CARDIO constants.
 */
package de.bravovia.enums;

public enum ExerciseGroup {
    TRUNKMUSCLES,
    SHOULDER,
    UPPERARM,
    FOREARM,
    NECK,
    BACK,
    BREAST,
    THIGH,
    HIP,
    LOWERLEG,
    CARDIO
}
