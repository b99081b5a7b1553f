package de.bravovia.common.enums;

public enum WorkoutMode {
	ROUTINE,
	FREE,
	HISTORY,
	EDIT_TEMPLATE,
	NONE, //activity has just started
}
