package de.bravovia.android.bluetooth.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Local model of a GATT characteristic, with a cached value and descriptors.
 */
public class GattCharacteristic {
	protected UUID uuid;
	protected int instanceId;
	protected int properties;
	protected int writeType;
	protected byte value[];
	protected int valueLength = 16;
	protected int handle;
	protected List<GattDescriptor> descriptors;
	protected GattService service;

	public GattCharacteristic(UUID uuid, int properties, int permissions) {
       initialize(null, uuid, 0, properties, permissions);
    }


	private void initialize(GattService service, UUID uuid,
			int instanceId, int properties, int permissions) {
		this.uuid = uuid;
		this.instanceId = instanceId;
		this.properties = properties;
		// The permissions argument is stored in handle.
		this.handle = permissions;
		this.service = service;
		this.value = null;
		descriptors = new ArrayList<GattDescriptor>();

		// Bit 0x04 is PROPERTY_WRITE_NO_RESPONSE. Write type 1 is no-response and 2 is the default
		// write.
		if ((this.properties & 4) != 0) {

			this.writeType = 1;
		} else {

			this.writeType = 2;
		}
	}
	/**
     * Return the UUID of this characteristic.
     *
     * @return UUID of this characteristic
     */
    public UUID getUuid() {
          return uuid;
    }
	public byte[] getValue () {
		return value;
	}

    /**
    * Add a descriptor to this characteristic.
    *
    * @param descriptor Descriptor to be added to this characteristic.
    * @return true, if the descriptor was added to the characteristic
    */
    public boolean addDescriptor(GattDescriptor descriptor) {

          descriptors.add(descriptor);
          descriptor.setCharacteristic(this);
          return true;
    }
    /**
    * Set the back-reference to the associated {@link GattService} structure.
    *
    * @param service The service this characteristic is associated with / should be added to
    */
    void setService(GattService service) {

          this.service = service;
    }
    /**
     * Get the properties of this characteristic.
     *
     * @return Properties bit mask
     */
    public int getProperties() {

          return properties;
    }
    /**
     * Return a formatted value read from the cached value.
     *
     * <p>
     * <ul>
     * <li>BluetoothGattCharacteristic.FORMAT_UINT8</li>
     * <li>BluetoothGattCharacteristic.FORMAT_UINT16</li>
     * <li>BluetoothGattCharacteristic.FORMAT_UINT32</li>
     * <li>BluetoothGattCharacteristic.FORMAT_SINT8</li>
     * <li>BluetoothGattCharacteristic.FORMAT_SINT16</li>
     * <li>BluetoothGattCharacteristic.FORMAT_SINT32</li>
     * </ul>
     *
     * @param type Format type used to read this characteristic
     * @param offset Offset at which the format value should start
     * @return Formatted value, or null if the type is unknown or the value is too short
     */
    public Integer getIntValue(int type, int offset) {
          // The low nibble of a FORMAT_* constant is its size in bytes, e.g. FORMAT_UINT16 (0x12)
          // gives 2. Throws if no value has been set.
          if (lengthOf(type) + offset > value.length) return null;
          switch (type) {
          case BluetoothGattCharacteristic.FORMAT_UINT8:
                return readUint8(value[offset]);
          case BluetoothGattCharacteristic.FORMAT_UINT16:
                return readUint16(value[offset], value[offset+1]);
          case BluetoothGattCharacteristic.FORMAT_UINT32:
                return readUint32(value[offset], value[offset+1], value[offset+2], value[offset+3]);
          case BluetoothGattCharacteristic.FORMAT_SINT8:
        	    return signExtend(readUint8(value[offset]), 8);
          case BluetoothGattCharacteristic.FORMAT_SINT16:
                return signExtend(readUint16(value[offset], value[offset+1]), 16);
          case BluetoothGattCharacteristic.FORMAT_SINT32:
                return signExtend(readUint32(value[offset], value[offset+1], value[offset+2], value[offset+3]), 32);
          default:
                return null;
          }
    }
    /**
     * Uses the platform default charset. An offset equal to the length gives an empty string.
     */
    public String getStringValue(int offset) {
    	 if (offset > value.length) return null;
    	 byte[] output = new byte[value.length - offset];
          for (int i = 0; i != (value.length - offset); ++i) {

                output[i] = value[offset + i];
          }
          String outputStr = new String(output);
          return outputStr;
    }
    /**
     * Set the locally stored value of this characteristic.
     *
     * @param value New value for this characteristic
     * @return true if the locally stored value has been set
     */
    public boolean setValue(byte[] value) {

          // The array is stored by reference, so later changes by the caller show through.
          this.value = value;
          return true;
    }
    private int readUint16(byte b1, byte b2) {
          int lowerByte = readUint8(b1);
          int upperByte = readUint8(b2);

          return (lowerByte + (upperByte << 8));
    }
    private int readUint32(byte b1, byte b2, byte b3,
                byte b4) {
          int firstByte = readUint8(b1);
          int secondByte = readUint8(b2);
          int thirdByte = readUint8(b3);
          int fourthByte = readUint8(b4);

          // A high byte of 0x80 or more gives a negative int, because Java ints are signed 32-bit.
          return (firstByte + (secondByte << 8) + (thirdByte << 16) + (fourthByte << 24));
    }

    private int readUint8(byte b) {
          int intValue = b & 0xFF;

          return intValue;
    }


    private int lengthOf(int i) {
          return i & 0xF;
    }

	/**
	 * Example: num 0xFF, move 8 gives mask 0x80, then -(0x80 - 0x7F) = -1. For move 32 the
	 * arithmetic wraps and returns num unchanged.
	 */
	private int signExtend(int num, int move) {
		int mask = (1 << (move - 1));
		if ((num & mask) != 0) {
			return -1 * (mask - ((mask - 1) & num));
		}
		return num;
	}

}
