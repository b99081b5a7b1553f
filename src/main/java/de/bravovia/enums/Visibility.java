/*
 * Three visibility levels, with PUBLIC first and PRIVATE last by ordinal.
 */
package de.bravovia.enums;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    PRIVATE
}
