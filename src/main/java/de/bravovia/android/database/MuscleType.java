/*
 * Declares three constants, TARGET, SYNERGISTIC and STABILIZING, with no behavior.
 */
package de.bravovia.android.database;

public enum MuscleType {
    TARGET, SYNERGISTIC, STABILIZING
}
