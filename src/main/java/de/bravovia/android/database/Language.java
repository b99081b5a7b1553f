/*
 * Declares four fixed language constants with no fields or methods.
 */
package de.bravovia.android.database;

public enum Language {
	GERMAN, ENGLISH, FRENCH, SPANISH
}
