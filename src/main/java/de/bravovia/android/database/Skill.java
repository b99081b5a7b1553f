/*
 * Declares four skill levels, from BEGINNER to EXPERT, plus NONE.
 */
package de.bravovia.android.database;

public enum Skill {
	BEGINNER, ADVANCED, EXPERT, NONE
}
