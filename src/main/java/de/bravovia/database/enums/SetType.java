/*
 * Three set kinds, FIRST, SECOND and NONE, as plain constants.
 */
package de.bravovia.database.enums;

public enum SetType {
    FIRST, SECOND, NONE
}
