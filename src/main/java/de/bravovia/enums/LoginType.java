/*
 * Three login constants, which values() returns as EMAIL, FACEBOOK, TEMP.
 */
package de.bravovia.enums;

public enum LoginType {
    EMAIL,
    FACEBOOK,
    TEMP
}
