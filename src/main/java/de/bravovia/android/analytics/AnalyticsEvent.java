/*
 * Event kinds that the event tasks send as the category of analytics hits.
 */
package de.bravovia.android.analytics;

public enum AnalyticsEvent {
    CLICK_SCREEN_STARTING,
    LOGIN,
    CLICK_SCREEN_HOME,
    WORKOUT,
    SET,
    TUTORIAL,
    SETTINGS,
    SYNCHRONIZATION,
    CATALOG,
    STATISTICS,
    SENSOR_AUTO_STOP
}
