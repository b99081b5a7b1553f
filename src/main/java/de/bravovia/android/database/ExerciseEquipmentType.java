package de.bravovia.android.database;

/**
 * Persisted and parsed by constant name, so renaming a constant breaks stored rows and JSON "type"
 * values.
 */
public enum ExerciseEquipmentType {

	/**
	 * The main equipment type.
	 */
	MAIN,
	
	/**
	 * An auxiliary equipment type.
	 */
	AUXILIARY;
	
}
