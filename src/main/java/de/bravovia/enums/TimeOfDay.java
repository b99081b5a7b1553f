/*
 * Four constants declared as MORNING, NOON, AFTERNOON, EVENING, so compareTo follows that order.
 */
package de.bravovia.enums;

public enum TimeOfDay {
    MORNING,
    NOON,
    AFTERNOON,
    EVENING
}
