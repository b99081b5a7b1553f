package de.bravovia.database.enums;

public enum WorkoutSource {
    BRAVOVIA, GYM, TRAINER, FRIEND, NONE ;
}
