/*
 * Five constants that share names with RepetitionError but form a separate, non-interchangeable
 * type.
 */
package de.bravovia.enums;

public enum SoundFeedback {
    TOO_SLOW,
    TOO_FAST,
    TOO_LOW,
    TOO_HIGH,
    PERFECT
}
