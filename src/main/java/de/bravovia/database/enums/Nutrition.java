/*
 * Four nutrition kinds, DIET, NORMAL, MASS and NONE, as plain constants.
 */
package de.bravovia.database.enums;

public enum Nutrition {
    DIET, NORMAL, MASS, NONE
}
