/*
 * Three mechanics kinds, NONE, ISOLATED and COMPOUND, as plain constants.
 */
package de.bravovia.database.enums;

public enum Mechanics {
    NONE, ISOLATED, COMPOUND
}
