/*
 * Five repetition kinds: full or partial, up or down, and NONE.
 */
package de.bravovia.database.enums;

public enum RepetitionType {
    FULL_UP, FULL_DOWN, PART_UP, PART_DOWN, NONE
}
