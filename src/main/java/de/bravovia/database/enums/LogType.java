/*
 * Four log entry kinds: INSERTED, UPDATED, DELETED and NONE.
 */
package de.bravovia.database.enums;

public enum LogType {
    INSERTED, UPDATED, DELETED, NONE
}
