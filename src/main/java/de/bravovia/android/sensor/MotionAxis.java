package de.bravovia.android.sensor;

/**
 * Axis of a repetition, as passed to notifyRepetition.
 */
public enum MotionAxis {
	XY,//only lateral movement
	Z,//vertical
	XYZ,//all movement detected
	ROT,//only rotational
	AUTO
}
