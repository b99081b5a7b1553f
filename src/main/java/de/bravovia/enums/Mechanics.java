/*
 * Two constants; the comma after COMPOUND is permitted by Java syntax.
 */
package de.bravovia.enums;

public enum Mechanics {
    ISOLATED,
    COMPOUND,
}
