/*
 * Declares four nutrition constants: DIET, NORMAL, MASS and NONE, with no behavior.
 */
package de.bravovia.android.database;

public enum Nutrition {
	DIET, NORMAL, MASS, NONE
}
