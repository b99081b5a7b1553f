/*
 * Repetition classes: normal or informal, each counted as a full or a partial repetition.
 */
package de.bravovia.android.sensor;

public enum RepetitionType2 {
	NORMAL_FULL_REP,
	NORMAL_PARTIAL_REP,
	INFORMAL_FULL_REP,
	INFORMAL_PARTIAL_REP,
}
