/*
 * Three plain constants, NONE among them, with no fields or methods.
 */
package de.bravovia.common.enums;

public enum NetworkConnectionType {
	MOBILE,
	WIFI,
	NONE
}
