/*
 * Reports logins, sync results, events with a value or label, and stopped sets; as an ErrorHandler
 * it also receives errors.
 */
package de.bravovia.android.analytics;

import de.bravovia.common.enums.LoginType;
import de.bravovia.database.enums.SetStopReason;

import e.a.a.errors.ErrorHandler;

public interface AnalyticsReporter extends ErrorHandler {

    void trackLogin(LoginType type);

    void trackSynchronizationResult(boolean success);

    void trackEventWithValue(AnalyticsEvent event, Enum<?> action, long value);

    void trackEventWithLabel(AnalyticsEvent event, Enum<?> action, String label);

    void trackSetStopped(SetStopReason reason, long exerciseId, int plannedReps, int fullReps, int partialReps);
}
