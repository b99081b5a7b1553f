/*
 * Declares two weight units: KG and LB.
 */
package de.bravovia.android.database;

public enum Unit {
	KG, LB
}
