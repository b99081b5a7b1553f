package de.bravovia.android.bluetooth.gatt;

import java.util.UUID;

/**
 * Local model of a GATT descriptor attached to a characteristic.
 */
public class GattDescriptor {
	

    protected UUID uuid;
    protected int handle;
    protected int flags;
    protected byte value[];
    protected GattCharacteristic characteristic;

    /**
     * Client Characteristic Configuration values, two bytes little-endian. Bit 0 turns on
     * notifications and bit 1 indications.
     */
    public final static byte[] ENABLE_NOTIFICATION_VALUE = {0x01, 0x00};

    public final static byte[] ENABLE_INDICATION_VALUE = {0x02, 0x00};

    public final static byte[] DISABLE_VALUE = {0x00, 0x00};

    public GattDescriptor(UUID uuid, int permissions) {
       initialize(null, uuid, 0, permissions);
    }

    private void initialize(GattCharacteristic characteristic, UUID uuid,
                int instanceId, int permissions) {
          this.characteristic = characteristic;
          this.uuid = uuid;
          // instanceId is kept in handle and permissions in flags.
          this.handle = instanceId;
          this.flags = permissions;
    }
    /**
    * Set the back-reference to the associated {@link GattCharacteristic}.
    *
    * @param characteristic
    */
    void setCharacteristic(GattCharacteristic characteristic) {

          this.characteristic = characteristic;
    }
    /**
    * Return the locally stored value of this descriptor.
    *
    * @return Locally stored value of this descriptor
    */
    public byte[] getValue() {

          // Null until setValue is called.
          return value;
    }
    /**
     * Set the locally stored value of this descriptor.
     *
     * @param value New value for this descriptor
     * @return true if the locally stored value has been set
     */
    public boolean setValue(byte[] value) {

          this.value = value;
          return true;
    }
	
	
}
