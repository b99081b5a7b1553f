/*
 * Attribute command that reads one handle by calling its owner's sendReadRequest when executed;
 * execute() reports true regardless of what the send does.
 */
package de.bravovia.android.bluetooth;

public class ReadRequest extends AttCommand {
	int handle;

	SensorBluetoothThread owner;

	public ReadRequest(SensorBluetoothThread owner, int handle) {
		super();
		this.handle = handle;
		this.owner = owner;
	}

	@Override
	boolean execute() {
		owner.sendReadRequest(handle);
		return true;
	}

	@Override
	public String toString() {
		return " READ_REQUEST (hanlde: "+handle+")";
	}

}
