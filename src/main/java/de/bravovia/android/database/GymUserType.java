/*
 * Declares three role constants, CUSTOMER, TRAINER and ADMINISTRATOR, with no behavior.
 */
package de.bravovia.android.database;

public enum GymUserType {
	CUSTOMER, TRAINER, ADMINISTRATOR
}
