/*
 * Reasons passed to ConnectionListener.onConnectionError; ConnectTask reports NOT_FOUND for a
 * device that did not connect.
 */
package de.bravovia.android.sensor;

public enum ConnectionError {
	TIMEOUT, TOO_MANY_CONCURRENT_CONNECTIONS, NOT_FOUND
}
