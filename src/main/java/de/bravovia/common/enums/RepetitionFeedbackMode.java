/*
 * Three plain constants with no fields or methods; OFF is declared first, so its ordinal is 0.
 */
package de.bravovia.common.enums;

public enum RepetitionFeedbackMode {
	OFF,
	EVERY_5,
	FULL
}
