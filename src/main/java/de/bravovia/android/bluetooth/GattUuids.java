/*
 * Holds the UUID constants used to find services and characteristics. They fall into standard
 * profile entries on the Bluetooth base UUID and three vendor groups that share their own 96-bit
 * tail. Each constant is parsed once, when the class initializes, so a malformed string makes
 * class loading fail instead of a later lookup. UUID is a value type, so compare these constants
 * with equals(), not ==.
 */
package de.bravovia.android.bluetooth;

import java.util.UUID;

/**
 * Static constants only; nothing here needs an instance.
 */
public class GattUuids {

	// Generic Access Profile Service / org.bluetooth.characteristic.gap.*
	public static final UUID GENERIC_ACCESS_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805F9B34FB");

	/**
	 * Standard characteristics differ from their service UUID only in the leading 32-bit field;
	 * the remaining bits are the shared base.
	 */
	public static final UUID DEVICE_NAME = UUID.fromString("00002A00-0000-1000-8000-00805F9B34FB");

	/**
	 * Uses the same base as DEVICE_NAME, with the next value in the leading field.
	 */
	public static final UUID APPEARANCE = UUID.fromString("00002A01-0000-1000-8000-00805F9B34FB");

	// Generic Attribute Profile Service / org.bluetooth.characteristic.gatt.*
	public static final UUID GENERIC_ATTRIBUTE_SERVICE = UUID.fromString("00001801-0000-1000-8000-00805F9B34FB");

	/**
	 * Its string is identical to APPEARANCE's, so a lookup with either constant matches the same
	 * characteristic.
	 */
	public static final UUID DEVICE_NAME_ALTERNATE = UUID.fromString("00002A01-0000-1000-8000-00805F9B34FB");

	// Sensor Service
	public static final UUID SENSOR_SERVICE = UUID.fromString("0000AA00-AF9A-4D9F-BCD0-33BEEF725A3D");

	/**
	 * Sensor characteristics keep SENSOR_SERVICE's tail and count up in the leading field from the
	 * service value; a new entry must keep that tail identical or it will never match.
	 */
	public static final UUID STATUS = UUID
			.fromString("0000AA01-AF9A-4D9F-BCD0-33BEEF725A3D");
	
	public static final UUID SENSOR_MODE = UUID
			.fromString("0000AA02-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID OPTIONS = UUID
			.fromString("0000AA03-AF9A-4D9F-BCD0-33BEEF725A3D");
	/**
	 * Like each neighbour, this is a separate leading-field value on the same vendor tail; only
	 * that field tells them apart.
	 */
	public static final UUID SENSOR_TIME = UUID
			.fromString("0000AA04-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID ANGLE = UUID
			.fromString("0000AA05-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID VECTOR = UUID
			.fromString("0000AA06-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID REPETITION = UUID
			.fromString("0000AA07-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID KEY = UUID
			.fromString("0000AA08-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID LED = UUID
			.fromString("0000AA09-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID TEMPERATURE = UUID
			.fromString("0000AA0A-AF9A-4D9F-BCD0-33BEEF725A3D");
	/**
	 * The 0B to 0F entries are named by their place in the sequence and continue it without gaps.
	 */
	public static final UUID SENSOR_CHARACTERISTIC_0B = UUID
			.fromString("0000AA0B-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID SENSOR_CHARACTERISTIC_0C = UUID
			.fromString("0000AA0C-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID SENSOR_CHARACTERISTIC_0D = UUID
			.fromString("0000AA0D-AF9A-4D9F-BCD0-33BEEF725A3D");
	
	public static final UUID SENSOR_CHARACTERISTIC_0E = UUID
			.fromString("0000AA0E-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID SENSOR_CHARACTERISTIC_0F = UUID
			.fromString("0000AA0F-AF9A-4D9F-BCD0-33BEEF725A3D");

	// Sensor Service
	public static final UUID SECONDARY_SENSOR_SERVICE = UUID
			.fromString("0000BB00-AF9A-4D9F-BCD0-33BEEF725A3D");

	/**
	 * Secondary characteristics reuse the sensor group's vendor tail but take a different prefix
	 * in the leading field, so they can't collide with the sensor entries.
	 */
	public static final UUID SECONDARY_CHARACTERISTIC_01 = UUID
			.fromString("0000BB01-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID SECONDARY_CHARACTERISTIC_02 = UUID
			.fromString("0000BB02-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID SECONDARY_CHARACTERISTIC_03 = UUID
			.fromString("0000BB03-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID SECONDARY_CHARACTERISTIC_04 = UUID
			.fromString("0000BB04-AF9A-4D9F-BCD0-33BEEF725A3D");
	public static final UUID SECONDARY_CHARACTERISTIC_05 = UUID
			.fromString("0000BB05-AF9A-4D9F-BCD0-33BEEF725A3D");

	// Sensor Service
		public static final UUID FIRMWARE_SERVICE = UUID
				.fromString("0000CC00-AF9A-4D9F-BCD0-33BEEF725A3D");

		/**
		 * Firmware entries use the same vendor tail with their own leading-field prefix; POSITION
		 * is declared in this group and shares its prefix.
		 */
		public static final UUID FIRMWARE_CONTROL = UUID
				.fromString("0000CC01-AF9A-4D9F-BCD0-33BEEF725A3D");
		public static final UUID FIRMWARE_LENGTH = UUID
				.fromString("0000CC02-AF9A-4D9F-BCD0-33BEEF725A3D");
		public static final UUID FIRMWARE_CHUNK = UUID
				.fromString("0000CC03-AF9A-4D9F-BCD0-33BEEF725A3D");
		public static final UUID POSITION = UUID
				.fromString("0000CC04-AF9A-4D9F-BCD0-33BEEF725A3D");
		
		
		
		// Battery Service
		public static final UUID BATTERY_SERVICE = UUID
				.fromString("0000180F-0000-1000-8000-00805F9B34FB");

		// Battery Characteristics in Battery Service
		public static final UUID BATTERY_LEVEL = UUID
				.fromString("00002A19-0000-1000-8000-00805F9B34FB");

	// Device Information Service
	public static final UUID DEVICE_INFORMATION_SERVICE = UUID
			.fromString("0000180A-0000-1000-8000-00805F9B34FB");
	// Device Information Characteristics in Device Information Service
	public static final UUID MANUFACTURER_NAME = UUID
			.fromString("00002A29-0000-1000-8000-00805F9B34FB");
	/**
	 * Device Information characteristics sit on the standard Bluetooth base, like the battery
	 * entries above.
	 */
	public static final UUID MODEL_NUMBER = UUID
			.fromString("00002A24-0000-1000-8000-00805F9B34FB");
	public static final UUID SERIAL_NUMBER = UUID
			.fromString("00002A25-0000-1000-8000-00805F9B34FB");
	public static final UUID HARDWARE_REVISION = UUID
			.fromString("00002A27-0000-1000-8000-00805F9B34FB");
	public static final UUID FIRMWARE_REVISION = UUID
			.fromString("00002A26-0000-1000-8000-00805F9B34FB");
	public static final UUID SOFTWARE_REVISION = UUID
			.fromString("00002A28-0000-1000-8000-00805F9B34FB");
}
