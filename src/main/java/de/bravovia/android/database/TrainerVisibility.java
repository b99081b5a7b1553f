/*
 * Declares two visibility constants: PUBLIC and PRIVATE.
 */
package de.bravovia.android.database;

public enum TrainerVisibility {
	PUBLIC, PRIVATE
}
