/*
 * LED capability flags; SMOOTH_LED_UPDATE is the only value.
 */
package de.bravovia.android.sensor;

public enum LedFeature {
	SMOOTH_LED_UPDATE;
}
