/*
 * Three muscle roles, TARGET, SYNERGISTIC and STABILIZING, in that ordinal order.
 */
package de.bravovia.enums;

public enum MuscleType {
    TARGET,
    SYNERGISTIC,
    STABILIZING
}
