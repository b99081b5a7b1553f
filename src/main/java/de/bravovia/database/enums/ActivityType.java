/*
 * Three activity kinds: workout start, workout end and a news entry.
 */
package de.bravovia.database.enums;

public enum ActivityType {
    WORKOUT_START, WORKOUT_END, BRAVOVIA_NEWS
}
