/*
 * Declares five sensor-status constants, from NONE through TRAINER.
 */
package de.bravovia.android.database;

public enum SensorStatus {
	NONE, CONFIRMED, UNCONFIRMED, GYM, TRAINER
}
