/*
 * Seven constants, with NONE at ordinal zero and PARTIAL_REP at ordinal six.
 */
package de.bravovia.enums;

public enum RepetitionError {
    NONE,
    TOO_FAST,
    TOO_SLOW,
    TOO_HIGH,
    TOO_LOW,
    PERFECT,
    PARTIAL_REP
}
