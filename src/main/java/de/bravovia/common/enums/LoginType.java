/*
 * Five plain login kinds as constants, with no fields or methods.
 */
package de.bravovia.common.enums;

public enum LoginType {
	EMAIL,
	FACEBOOK,
	TEMP,
	SFC,
	NONE
}
