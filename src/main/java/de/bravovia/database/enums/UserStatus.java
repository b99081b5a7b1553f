package de.bravovia.database.enums;

public enum UserStatus {
    PENDING, VALID
}
