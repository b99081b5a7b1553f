package de.bravovia.android.database;

/**
 * This define the force direction or wether the exercise uses a force or not.
 *
 */
public enum ExerciseForce {

	/**
	 * fromJSON matches "force_direction" against these names after uppercasing, so renaming one
	 * breaks parsing.
	 */
	NONE,
	PUSH,
	PULL,
	PUSH_PULL,
	
}
