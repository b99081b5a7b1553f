/*
 * Declares eight speed constants with no values attached, ending in NONE.
 */
package de.bravovia.android.database;

public enum Speed {

	VERY_SLOW, SLOW, MODERATE, FAST, EXPLOSIVE, FOURTWOFOUR, TENTWO, NONE

}
