/*
 * Declares six membership states that GymUser.fromJSON looks up by exact constant name.
 */
package de.bravovia.android.database;

public enum GymUserStatus {
    APPROVED,
    DENIED,
    FREEZED,
    EXPIRED,
    REQUEST_BY_USER,
    REQUEST_BY_GYM,
}
