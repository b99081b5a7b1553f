/*
 * Abstract base for attribute commands: every instance carries the fixed name "ATT_OVER_SPP_CMD",
 * and each subclass supplies execute().
 */
package de.bravovia.android.bluetooth;

public abstract class AttCommand {
	final String name;

	public AttCommand(){
		name = "ATT_OVER_SPP_CMD";
	}
	abstract boolean execute();

}
