/*
 * Declares two trainer selection constants: USER and GYM.
 */
package de.bravovia.android.database;

public enum TrainerSelection {
	USER, GYM
}
