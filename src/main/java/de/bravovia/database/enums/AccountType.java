/*
 * Five account kinds as plain constants, NONE among them, with no behavior.
 */
package de.bravovia.database.enums;

public enum AccountType {
    EMAIL, FACEBOOK, TEMP, SFC, NONE
}
