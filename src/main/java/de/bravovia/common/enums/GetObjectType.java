/*
 * Three plain constants, NONE, OBJECT and CASCADE, with no fields or methods.
 */
package de.bravovia.common.enums;

public enum GetObjectType {
	NONE,
	OBJECT,
	CASCADE
}
