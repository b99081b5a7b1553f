/*
 * Role constants held by Authority, whose getAuthority returns the constant name.
 */
package de.bravovia.android.database;

public enum AuthorityType {
    ROLE_USER,
    ROLE_ADMIN,
    ROLE_USER_DATA,
    ROLE_PREMIUM,
    ROLE_GYM_ADMIN,
    ROLE_TRAINER
}
