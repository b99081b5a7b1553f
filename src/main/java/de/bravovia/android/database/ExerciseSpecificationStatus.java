/*
 * Two plain constants, PRODUCTIVE and OBSOLETE, with no fields or methods.
 */
package de.bravovia.android.database;

public enum ExerciseSpecificationStatus {
	
	PRODUCTIVE,
	OBSOLETE
	
}
