/*
 * Two exercise specification states, PRODUCTIVE and OBSOLETE, with no NONE value.
 */
package de.bravovia.database.enums;

public enum ExerciseSpecificationStatus {
    PRODUCTIVE, OBSOLETE;
}
