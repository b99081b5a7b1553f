/*
 * Declares six trainer request states, from NONE to FREEZED.
 */
package de.bravovia.android.database;

public enum TrainerRequestStatus {
	NONE, APPROVED, PENDING, REJECTED, EXPIRED, FREEZED
}
