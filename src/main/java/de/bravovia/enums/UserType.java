/*
 * Two constants, TRAINER and USER, with ordinals zero and one.
 */
package de.bravovia.enums;

public enum UserType {
    TRAINER,
    USER
}
