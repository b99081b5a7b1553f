/*
 * Three modes; valueOf accepts "EVERY_5" only with that exact spelling.
 */
package de.bravovia.enums;

public enum RepetitionFeedbackMode {
    OFF,
    EVERY_5,
    FULL
}
