/*
 * Connection levels of a sensor, declared in order from OFF through passive and active connection
 * to active tracking.
 */
package de.bravovia.android.sensor;

public enum ConnectionState {
    OFF,
    CONNECTED_PASSIVE,
    CONNECTED_ACTIVE,
    ACTIVE_TRACKING;
}
