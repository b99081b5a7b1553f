package de.bravovia.database.enums;

public enum WorkoutEquipment {

    GYM, FREE, BODY, NONE;

}
