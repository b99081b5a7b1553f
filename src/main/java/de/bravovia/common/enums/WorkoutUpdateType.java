/*
 * Two plain constants, WORKOUTS and HISTORY, with no fields or methods.
 */
package de.bravovia.common.enums;

public enum WorkoutUpdateType {
	WORKOUTS,
	HISTORY
}
