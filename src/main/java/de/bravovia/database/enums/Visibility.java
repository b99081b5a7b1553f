package de.bravovia.database.enums;

public enum Visibility {
    PUBLIC, PROTECTED, PRIVATE, DELETED, NONE
}
