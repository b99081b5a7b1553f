/*
 * Eleven plain constants, TRUNKMUSCLES through CARDIO, with no fields or methods.
 */
package de.bravovia.android.database;

public enum ExerciseGroup {

	TRUNKMUSCLES, 
	SHOULDER,
	UPPERARM,
	FOREARM,
	NECK,
	BACK,
	BREAST,
	THIGH,
	HIP,
	LOWERLEG,
	CARDIO;
	
}
