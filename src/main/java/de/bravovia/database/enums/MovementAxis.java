/*
 * Four movement axis sets: Z, XY, XYZ and NONE.
 */
package de.bravovia.database.enums;

public enum MovementAxis {

    Z, XY, XYZ, NONE

}
