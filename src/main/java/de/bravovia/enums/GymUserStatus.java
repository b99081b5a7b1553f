/*
 * Six status constants, where REQUEST_BY_USER and REQUEST_BY_GYM are separate values.
 */
package de.bravovia.enums;

public enum GymUserStatus {
    APPROVED,
    DENIED,
    FREEZED,
    EXPIRED,
    REQUEST_BY_USER,
    REQUEST_BY_GYM
}
