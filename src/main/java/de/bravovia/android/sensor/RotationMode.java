/*
 * Rotation modes by axis, plus AUTO and DO_NOT_CHANGE.
 */
package de.bravovia.android.sensor;

public enum RotationMode {
	XY, Z,ROT,AUTO,DO_NOT_CHANGE
}
