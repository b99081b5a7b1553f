/*
 * Attribute write sent without waiting for an acknowledgment. The constructor copies the first
 * length bytes of the caller's array, so later changes to that array don't affect what execute()
 * sends.
 */
package de.bravovia.android.bluetooth;

public class WriteCommand extends  AttCommand{
	static int count = 0;
	int handle;

	byte[] data;
	int length;
	SensorBluetoothThread owner;

	public WriteCommand(SensorBluetoothThread owner, int handle, byte[] data, int length) {
		super();
		this.handle = handle;
		this.data = new byte[length];
		// Throws if length exceeds data.length; for example, a 4-byte array with length 6 fails
		// here, and a negative length fails one line earlier.
		System.arraycopy(data, 0, this.data, 0, length);
		this.length = length;
		this.owner = owner;
		// count is static, so it tallies commands built for all owners together.
		this.count++;
		
	}

	@Override
	boolean execute() {
		// Passes false here, whereas WriteRequest passes true and also registers itself with the
		// owner to await onWritten().
		owner.sendWriteRequest(handle, false, data, length);
		return true;

	}
	@Override
	public String toString() {
		return " WRITE_COMMAND (hanlde: "+handle+" | length: "+length+")";
	}
}
