/*
 * Kinds of Company; a new Company defaults to GYM.
 */
package de.bravovia.android.database;

public enum CompanyType {
    GYM,
    MANUFACTURER
}
