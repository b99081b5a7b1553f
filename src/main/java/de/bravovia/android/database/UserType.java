/*
 * Two user kinds, TRAINER and USER, with no attached data.
 */
package de.bravovia.android.database;

public enum UserType {
	TRAINER,
	USER
}
