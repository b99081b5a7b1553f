/*
 * The two kinds of record a BodyData can be tagged with.
 */
package de.bravovia.android.database;

public enum BodyDataType {
    STANDARD,
    PERSONAL
}
