/*
 * Four exercise force kinds: NONE, PUSH, PULL and PUSH_PULL.
 */
package de.bravovia.database.enums;

public enum ExerciseForce {
    NONE, PUSH, PULL, PUSH_PULL
}
