/*
 * Three constants, CUSTOMER, TRAINER and ADMINISTRATOR, with ordinals zero through two.
 */
package de.bravovia.enums;

public enum GymUserType {
    CUSTOMER,
    TRAINER,
    ADMINISTRATOR
}
