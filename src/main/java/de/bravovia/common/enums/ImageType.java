/*
 * Four plain image categories as constants, with no fields or methods.
 */
package de.bravovia.common.enums;

public enum ImageType {
	EXERCISE,
	USER,
	WORKOUT,
	NEWS
}
