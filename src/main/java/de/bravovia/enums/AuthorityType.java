/*
 * Six role constants, all prefixed ROLE_, declared in a fixed order.
 */
package de.bravovia.enums;

public enum AuthorityType {
    ROLE_USER,
    ROLE_ADMIN,
    ROLE_USER_DATA,
    ROLE_PREMIUM,
    ROLE_GYM_ADMIN,
    ROLE_TRAINER
}
