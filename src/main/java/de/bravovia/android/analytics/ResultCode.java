/*
 * Outcome codes used as event actions; trackSynchronizationResult sends SUCCESS or FAILED.
 */
package de.bravovia.android.analytics;

public enum ResultCode {
    ERROR_CATALOG_UPDATE,
    ERROR_GENERAL,
    SUCCESS,
    FAILED
}
