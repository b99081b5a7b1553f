/*
 * Four exercise symmetry kinds, with NONE last, as plain constants.
 */
package de.bravovia.database.enums;

public enum ExerciseSymmetry {
    SYMMETRIC, ALTERNATING, ONE_SIDE, NONE
}
