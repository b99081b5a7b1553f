/*
 * Three muscle types, TARGET, SYNERGISTIC and STABILIZING, as plain constants.
 */
package de.bravovia.database.enums;

public enum MuscleType {
    TARGET, SYNERGISTIC, STABILIZING
}
