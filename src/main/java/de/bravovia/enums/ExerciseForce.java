/*
 * Three constants; PUSH_PULL is its own value, not a combination of PUSH and PULL.
 */
package de.bravovia.enums;

public enum ExerciseForce {
    PUSH,
    PULL,
    PUSH_PULL
}
