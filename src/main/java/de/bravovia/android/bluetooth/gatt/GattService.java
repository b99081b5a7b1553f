/*
 * Models a service: its UUID, an owned list of characteristics and a list of included services.
 * addCharacteristic appends a characteristic and points it back at this service; getCharacteristic
 * scans the list in insertion order.
 */
package de.bravovia.android.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GattService {

    protected int index = 0;
    protected BluetoothDevice device = null;

    protected UUID uuid;
    protected List<GattCharacteristic> characteristics;
    protected List<GattService> includedServices;
    protected int instanceId;
    protected int type;

    public GattService(UUID uuid, int serviceType) {
          this.uuid = uuid;
          // primary service
          this.type = 0;
          // The constructor sets type to 0 whatever is passed and keeps serviceType as instanceId.
          this.instanceId = serviceType;
          characteristics = new ArrayList<GattCharacteristic>();
          includedServices = new ArrayList<GattService>();
    }

    public boolean addCharacteristic(GattCharacteristic characteristic) {
          characteristics.add(characteristic);
          characteristic.setService(this);
          return true;
    }
    
    public UUID getUuid() {
          return uuid;
    }
    
    public List<GattCharacteristic> getCharacteristics() {
          // Returns the list itself, so entries added through it skip setService.
          return characteristics;
    }
    
	/**
     * Return the characteristic for a given input UUID.
     *
     * @param uuid UUID of the characteristic
     *
     * @return Characteristic for the given UUID.
     */
    public GattCharacteristic getCharacteristic(UUID uuid) {

          for (GattCharacteristic mCharacteristic : characteristics) {
                // The first characteristic with a matching UUID wins when there are duplicates; a
                // null argument throws NullPointerException here.
                if (uuid.equals(mCharacteristic.getUuid()))
                      return mCharacteristic;
          }
          return null;
    }
    

}
