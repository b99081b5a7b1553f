/*
 * Attribute command that, when executed, has its owner thread send a read-by-type request for one
 * attribute type over a start-to-end handle range. It also keeps the GattService and the end
 * handle it was created with, for callers to read back.
 */
package de.bravovia.android.bluetooth;

import de.bravovia.android.bluetooth.gatt.GattService;

public class ReadByTypeRequest extends AttCommand {
	public ReadByTypeRequest(
			SensorBluetoothThread owner, GattService uuid,  int startHandle, int endHandle,
			int attrType) {
		super();
		this.startHandle = startHandle;
		this.endHandle = endHandle;
		this.attrType = attrType;
		this.owner = owner;
		this.uuid = uuid;
	}
	int startHandle;
	public int getEndHandle() {
		return endHandle;
	}

	int endHandle;
	int attrType;
	SensorBluetoothThread owner;
	/**
	 * Holds the GattService passed to the constructor, which getService() returns.
	 */
	GattService uuid;
			
	public GattService getService() {
		return uuid;
	}
	@Override
	boolean execute() {
		// Reports true whatever happens in the owner's send; a failure there does not change the
		// result.
		owner.sendReadByTypeRequest( startHandle, endHandle, attrType);
		return true;
		
	}
	
	@Override
	public String toString() {
		return " READ_BY_TYPE_REQUEST (sH: "+startHandle+" | eH"+endHandle+" | attrType: "+attrType+")";
	}	

}
