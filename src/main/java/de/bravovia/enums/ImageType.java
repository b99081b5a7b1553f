/*
 * Three image type constants, which values() returns in declared order.
 */
package de.bravovia.enums;

public enum ImageType {
    EXERCISE,
    USER,
    WORKOUT
}
