/*
 * Declares six fixed training machine constants with no added behavior.
 */
package de.bravovia.android.database;

public enum FitnessDevice {
	CROSSTRAINER, ERGOMETER, INDOORCYCLE, ROWINGMACHINE, TREADMILL, STEPPER
}
