/*
 * Four plain constants with no fields or methods; their ordinals follow declaration order.
 */
package de.bravovia.common.enums;

public enum SyncWorkoutType {
	BRAVOVIA,
	GYM,
	TRAINER,
	FRIEND
}
