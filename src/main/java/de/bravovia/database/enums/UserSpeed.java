package de.bravovia.database.enums;

public enum UserSpeed {
    NONE, SLOW, MODERATE, FAST
}
