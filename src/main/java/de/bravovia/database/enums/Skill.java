/*
 * Four skill levels, BEGINNER to EXPERT, plus NONE.
 */
package de.bravovia.database.enums;

public enum Skill {
    BEGINNER, ADVANCED, EXPERT, NONE
}
