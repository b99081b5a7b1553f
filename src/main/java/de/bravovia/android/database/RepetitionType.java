/*
 * Names the five repetition kinds: full or partial, upward or downward, or none.
 */
package de.bravovia.android.database;

public enum RepetitionType {
    FULL_UP, FULL_DOWN, PART_UP, PART_DOWN, NONE
}
