/*
 * Three audio feedback modes: one sample, or an aggregated mean or median.
 */
package de.bravovia.database.enums;

public enum AudioFeedbackDurationType {
    SINGLE_SAMPLE, AGGREGATED_MEAN, AGGREGATED_MEDIAN
}
