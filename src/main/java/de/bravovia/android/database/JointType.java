/*
 * Declares two joint constants, ANKLE and WRIST, with no behavior.
 */
package de.bravovia.android.database;

public enum JointType {
	ANKLE, WRIST
}
