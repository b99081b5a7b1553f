/*
 * Five sensor states: NONE, CONFIRMED, UNCONFIRMED, GYM and TRAINER.
 */
package de.bravovia.database.enums;

public enum SensorStatus {
    NONE, CONFIRMED, UNCONFIRMED, GYM, TRAINER
}
