package de.bravovia.database.enums;

public enum WorkoutFeeling {
    VERY_BAD, BAD, AVERAGE, GOOD, VERY_GOOD, NONE
}
