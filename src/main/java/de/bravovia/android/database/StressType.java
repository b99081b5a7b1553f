/*
 * Pairs each stress type with a value from getStressValue: NONE is 0, VERY_LOW through
 * REPETITION_MAXIMUM rise from 0.6125 to 0.985, and all the others are 1.
 */
package de.bravovia.android.database;

public enum StressType {

	NONE(0),
	VERY_LOW(0.6125),
	LOW(0.6750),
	LOW_MIDDLE(0.73750),
	MIDDLE(0.8),
	MIDDLE_HEAVY(0.8625),
	HEAVY(0.9250),
	VERY_HEAVY(0.9625),
	REPETITION_MAXIMUM(0.985),
	MUSCLE_FATIGUE(1),
	RESQUEEZING(1),
	NEGATIVE_SET(1),
	WITH_HELP(1),
	REDUCTION_SET(1),
	ADDITIONAL_PART_REPETITION(1),
	SETPAUSE(1),
	;

	StressType(double stressValue) {
		this.stressValue = stressValue;
	}

	private double stressValue;

	public double getStressValue() {
		return stressValue;
	}

}
