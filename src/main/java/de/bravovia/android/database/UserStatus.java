/*
 * Two account states, with PENDING declared before VALID.
 */
package de.bravovia.android.database;

public enum UserStatus {
	PENDING,
	VALID
}
