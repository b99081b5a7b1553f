/*
 * Tags each logged error with the operation it came from; ErrorLog uses NONE as its default cause.
 */
package de.bravovia.common.enums;

public enum ErrorCause {
	NONE,
	LOGIN,
	ACCOUNT_CREATION,
	SENSOR,
	REPORT,
	FACEBOOK_LOGIN,
	CHECK_ACCOUNT,
	GENERATE_KEY,
	GET_SERVER_UPDATES,
	SEND_CLIENT_UPDATES,
	GET_EXERCISES,
	GET_CALCULATION,
	SYNC_USER,
	WORKOUT_FEEDBACK
}
