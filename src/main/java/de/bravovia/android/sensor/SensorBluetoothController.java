package de.bravovia.android.sensor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;

import app.sync.ErrorReporter;
import app.common.util.graphics.ColorUtils;
import de.bravovia.android.bluetooth.AttListener;
import de.bravovia.android.bluetooth.BluetoothInterface;
import de.bravovia.android.bluetooth.GattUuids;
import de.bravovia.android.bluetooth.SensorBluetoothThread;
import de.bravovia.android.bluetooth.gatt.GattCharacteristic;
import de.bravovia.android.bluetooth.gatt.GattService;
import de.bravovia.common.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Sensors are addressed by their position in the sensors list, not by their Bluetooth address.
 * Removing a sensor shifts every later index down by one, so callers should resolve an address
 * with indexOfAddress just before use rather than keep an index around.
 */
public class SensorBluetoothController implements AttListener {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static SensorBluetoothController instance;

	/**
	 * Holds the 500 ms timer started by the first press of key 0. A second press of key 0 cancels
	 * it before it fires.
	 */
	private Timer doubleClickTimer;
	private volatile int counter = 0;
	/**
	 * True while no first press of key 0 is waiting for a partner. It is one field for all
	 * sensors, so the click state is shared between them.
	 */
	volatile boolean noClickPending = true;
	/**
	 * Scale factor that writeLed passes to ColorUtils.applyBrightness for every LED colour. It
	 * starts at 1 and affects only writes made after setBrightness changes it.
	 */
	private float colorBrightness = 1f;

	/**
	 * Counts angle notifications from all sensors together; it is used only to log every 400th
	 * one.
	 */
	private long angleNotifyCount = 0;

	/**
	 * One cache per sensor thread. connectDevices creates it before the thread starts so that
	 * early replies find it, and removeSensor drops it. Most accesses lock the map itself.
	 */
	private final HashMap<SensorBluetoothThread, SensorValueCache> valueCaches = new HashMap<SensorBluetoothThread, SensorValueCache>();

	/**
	 * Last known values of one sensor, filled in by the read and notification callbacks.
	 * getValueCache hands out the same object that is held in the map, so its fields keep changing
	 * after it is returned.
	 */
	public class SensorValueCache {
		public int batteryLevel;
		/**
		 * powered, converged, charging, complete, isStatic, statusFlag17 and statusFlag18 mirror
		 * bits 0, 2, 8, 9, 16, 17 and 18 of the STATUS characteristic.
		 */
		public boolean powered, converged, charging, isStatic, complete, statusFlag17, statusFlag18;
		/**
		 * uuid receives the serial number string (its first 35 characters). deviceName and
		 * softwareRevision are set when those characteristics are read.
		 */
		public String uuid, hardwareRevision, softwareRevision, deviceName, serverFirmwareVersion;
		public boolean updatePending, updating;
		/**
		 * Count from the latest REPETITION notification.
		 */
		public int repetitionCount;
	}

	/**
	 * getDefaultAdapter returns null on a device without Bluetooth; stopScan checks for null
	 * before using this field.
	 */
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Its order defines each sensor's index. removeSensor swaps in a new list instead of changing
	 * this one, so a loop over the old list keeps its snapshot.
	 */
	private volatile ArrayList<SensorBluetoothThread> sensors = new ArrayList<SensorBluetoothThread>();
	/**
	 * Per-sensor position value. connectDevices starts it at 0, setPosition overwrites it and
	 * getPosition reads it back.
	 */
	private volatile HashMap<SensorBluetoothThread, Long> sensorPositions = new HashMap<SensorBluetoothThread, Long>();

    /**
     * Maps an address to the thread that is connecting to it. Any entry blocks a second attempt
     * for that address, and the number of entries counts against the limit in connectWithRetries.
     * Reads and writes here take the map's own lock.
     */
    final HashMap<String, Thread> connectingThreads = new HashMap<String, Thread>();

	/**
	 * General listeners that receive every event kind alongside the specific lists. Each notify
	 * method copies a list under its lock and calls the copies outside it, so a listener may
	 * unregister from inside a callback.
	 */
	private final LinkedList<SensorEventListener> sensorListeners = new LinkedList<SensorEventListener>();
	/**
	 * Whether this list is empty decides whether configureSensor turns on VECTOR notifications for
	 * a new sensor.
	 */
	private final LinkedList<SensorValueListener> vectorListeners = new LinkedList<SensorValueListener>();
	/**
	 * Adding here does not turn on ANGLE notifications; startMeasuring does that. Removing the
	 * last entry turns them off for all listed sensors.
	 */
	private final LinkedList<ByteValueListener> angleListeners = new LinkedList<ByteValueListener>();
	/**
	 * Battery, key and repetition lists share one rule: the first add enables that notification on
	 * all listed sensors, the last removal disables it, and configureSensor applies the same
	 * choice to a newly connected sensor.
	 */
	private final LinkedList<IntValueListener> batteryListeners = new LinkedList<IntValueListener>();
	private final LinkedList<LongValueListener> keyListeners = new LinkedList<LongValueListener>();
	private final LinkedList<ExtendedValueListener> repetitionListeners = new LinkedList<ExtendedValueListener>();

	/**
	 * Emptiness of this list switches STATUS notifications on or off.
	 */
	private final LinkedList<BooleanValueListener> sensorStatusListeners = new LinkedList<BooleanValueListener>();
	/**
	 * Drives notifications of the POSITION characteristic on the firmware service; it also
	 * receives the update status and position callbacks.
	 */
	private final LinkedList<IntPairListener> sensorUpdateListeners = new LinkedList<IntPairListener>();
	/**
	 * Receive serial number, software, hardware and firmware revision strings; no notification
	 * depends on this list.
	 */
	private final LinkedList<StringValueListener> deviceInfoListeners = new LinkedList<StringValueListener>();
	/**
	 * Receive connected, disconnecting, disconnected and connection-error events.
	 */
	private final LinkedList<ConnectionListener> connectionStateListeners = new LinkedList<ConnectionListener>();
	/**
	 * Receive the device name in addition to the general listeners.
	 */
	private final LinkedList<StringListener> gapListeners = new LinkedList<StringListener>();

    /**
     * Private so that the instance from getInstance is the only one.
     */
    private SensorBluetoothController() {
    }

	/**
	 * Returns -1 for a thread not in sensors. Values read inside initializeSensor arrive before
	 * connectDevices adds the sensor, so their callbacks carry index -1.
	 */
	private int indexOfSensor(SensorBluetoothThread sensor) {
        return sensors.indexOf(sensor);
	}

    /**
     * Creates the instance on the first call. The null check and the assignment are not
     * synchronized.
     */
    public static SensorBluetoothController getInstance() {
        if (instance == null)
            instance = new SensorBluetoothController();
        return instance;
    }

    // Service methods

    public boolean connect(Context context, String address) {
        // Same as connectWithRetries with three attempts.
        return connectWithRetries(context, address, 3);
    }

    /**
     * Returns true only when a new ConnectTask was registered and started; the connection itself
     * then proceeds on that thread, so true does not mean the sensor is connected. Each refusal is
     * logged and returns false.
     */
    public boolean connectWithRetries(Context context, String address, int maxRetries) {
        // checkBluetoothAddress accepts only the upper-case, colon-separated form, so a lower-case
        // address is refused here.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            AppLog.warning("SensorBluetoothController", "Requested sensor with address: " + address + ", not a valid BluetoothAddress");
            return false;
        }

        // Only sensors whose thread reports isConnected count as already connected.
        if (getConnectedAddresses().contains(address)) {
            AppLog.warning("SensorBluetoothController", "Requested sensor with address: " + address + " is already connected");
            return false;
        }

        // The map is read under its lock. Any entry, even one for a thread that has finished,
        // blocks a new attempt until it is removed from the map.
        Thread thread;
        synchronized (connectingThreads) {
            thread = connectingThreads.get(address);
        }

        if (thread != null) {
            AppLog.warning("SensorBluetoothController", "Still have an old thread trying to connect to this sensor, not connecting again");
            return false;
        }

        // TODO Beware of magic number
        if (sensors.size() < 2 && connectingThreads.size() < 2) {
            // Reached only when sensors holds fewer than two entries and fewer than two connects
            // are pending; the two counts are checked separately, so with one of each a new task
            // still starts. The task goes into the map before start() so that a second call for
            // the same address finds it.
            Thread connectTask = new ConnectTask(this, "ConnectSensor " + address, address, context, maxRetries);
            synchronized (connectingThreads) {
                connectingThreads.put(address, connectTask);
            }
            connectTask.start();
            return true;
        }

        // Reached when either count has reached two.
        AppLog.warning("SensorBluetoothController", "Too many connection requests or connected sensors");
        return false;
    }

    /**
     * Throws IOException for a malformed address or for one that matches no listed sensor. The LED
     * is switched off before the link is dropped, while writes can still reach the sensor; an
     * IOException from setLed propagates and the disconnect is skipped.
     */
    public void disconnect(String address) throws IOException {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IOException("Address: " + address + " is not a valid BluetoothAddress");
        }

        for (SensorBluetoothThread sensor : sensors) {
            // Stops at the first sensor with a matching address.
            if (sensor.getDevice().getAddress().equals(address)) {
                setLed(sensors.indexOf(sensor), LedEffect.OFF, 0, 0, Color.BLACK);
                sensor.disconnect();
                return;
            }
        }

        throw new IOException("No Sensor connected for address: " + address);
    }

    public void disconnectAll() {
        // Iterate over a copy, the list may change meanwhile
        ArrayList<SensorBluetoothThread> sensorsCopy;
        sensorsCopy = new ArrayList<SensorBluetoothThread>(sensors);

        for (SensorBluetoothThread sensor : sensorsCopy) {
            // A failure on one sensor is reported through logError and the loop still tries the
            // rest.
            try {
                sensor.disconnect();
            } catch (IOException e) {
                logError(e);
            }
        }
    }

    /**
     * Built fresh on each call from the connected entries of sensors; listed threads that are not
     * connected are left out.
     */
    public Set<String> getConnectedAddresses() {
        Set<String> connectedSet = new HashSet<String>();
        for (SensorBluetoothThread sensor : sensors) {
            if (sensor.isConnected())
                connectedSet.add(sensor.getDevice().getAddress());
        }
        return connectedSet;
    }

    public Set<String> getConnectingAddresses() {
        // A snapshot of the addresses being connected, copied without taking the map's lock.
        return new HashSet<String>(connectingThreads.keySet());
    }

	/**
	 * This is the old bulk connection method.
	 *
	 * @param cnt           Context to use
	 * @param progressDialog to display progress
	 * @param devices       to connect
	 * @param retries       make non-successful connections retry as often as specified
	 * @return ArrayList of successfully connected sensors
	 */
	public ArrayList<BluetoothDevice> connectDevices(Context cnt, ProgressDialog progressDialog,
	                                                 Set<BluetoothDevice> devices, int retries) {
		// Each device gets its own pass through the loop below. A pass computes remaining =
		// retries - 1; if retries is still positive it builds a thread with a fresh cache and runs
		// initializeSensor. A failed attempt drops the cache, lowers retries and loops again. With
		// retries 3 and three timeouts, attempts run at 3, 2 and 1, then retries is 0, the block
		// is skipped, connected stays false and a TIMEOUT error is reported.
		ArrayList<BluetoothDevice> successList = new ArrayList<BluetoothDevice>();
		for (BluetoothDevice device : devices) {
			// Stops the whole batch once two sensors are listed and returns the devices connected
			// so far.
			if (sensors.size() >= 2) {
				AppLog.error("SensorBluetoothController", "Already two sensors connected, can't connect more");
				return successList;
			}
			boolean connected = false;
			while (true) {
				int remaining = retries - 1;
				try {
					if (retries > 0) {
						// The cache must exist before start(), because reply callbacks look the
						// sensor up in valueCaches.
						SensorBluetoothThread sensor = new SensorBluetoothThread(cnt, device, this);
						synchronized (valueCaches) {
							valueCaches.put(sensor, new SensorValueCache());
						}
						sensor.start();
						// Blocks this thread until discovery and the full read finish or the link
						// drops.
						connected = initializeSensor(sensor);

						if (!connected) {
							AppLog.info("SensorBluetoothController", "Unsuccessful connection attempt (timeout). Trying " + remaining + " more times");
							synchronized (valueCaches) {
								valueCaches.remove(sensor);
							}
							retries = remaining;
							continue;
						}
						// Order matters: the sensor is listed first so that notifyConnected can
						// compute its index, and configureSensor runs afterwards so that its log
						// lines and any early callbacks see a valid index.
						sensors.add(sensor);
						sensorPositions.put(sensor, 0L);
						notifyConnected(indexOfSensor(sensor));
						configureSensor(sensor);
					}

					// Reached with connected false only after the attempts are used up, since a
					// failed attempt with retries left loops back to the continue above.
					if (!connected) {
						AppLog.info("SensorBluetoothController", "Sensor was disconnected due to timeout");
						notifyConnectionError(device.getAddress(), ConnectionError.TIMEOUT);
					} else {
						successList.add(device);
						// The dialog advances by one for each connected device; it is optional.
						if (progressDialog != null)
							progressDialog.incrementProgressBy(1);
					}
				} catch (IOException e) {
					AppLog.warning("SensorBluetoothController", "Could not connect to sensor: " + device.getAddress());
				}
				retries = remaining;
				break;
			}
		}
		return successList;
	}

	/**
	 * @return successful
	 */
	private boolean initializeSensor(SensorBluetoothThread sensor) {
		// Returns whether the thread is still connected after the read; an IOException from
		// discovery or reading yields false. Both waits poll every 100 ms, ignore interrupts and
		// end only when the thread is idle or disconnected, so there is no timeout of their own.
		AppLog.debug("SensorBluetoothController", "Initializing the sensor");
		if (sensor != null && sensor.isConnected()) {
			try {
				sensor.discoverServices();
				while (!sensor.isIdle() && sensor.isConnected()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}

				// Each discovered service is read in turn; the replies are decoded in
				// onCharacteristicRead.
				for (GattService service : sensor.getServices()) {
					sensor.readService(service);
				}

				// Unlike the first wait, this loop sleeps once before it first checks whether the
				// thread is idle.
				do {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				} while (!sensor.isIdle() && sensor.isConnected());

			} catch (IOException e) {
				return false;
			}
		}
		return sensor.isConnected();
	}


	/**
	 * Sends the start-up settings of a freshly listed sensor. It first waits, polling every 10 ms,
	 * until the thread is idle; this wait does not check the connection. Listener-dependent
	 * notifications copy the current registrations, so a sensor connected after listeners exist
	 * gets the same notifications as the others.
	 */
	private void configureSensor(SensorBluetoothThread sensor) {
		while (!sensor.isIdle()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}

		readSerialNumber(sensor);
		readSoftwareRevision(sensor);
		readBatteryLevel(sensor);
		// rangeStream false and interruptRange true give byte 0 = 0b10 = 2.
		writeStreamFlags(sensor, false, true);
		// splitAngles true with the other options false gives byte 0 = 1 and bytes 1 to 3 = 0.
		writeOptions(sensor, true, false, false, false, false);
		// Angle notifications stay off until startMeasuring turns them on for this sensor.
		setAngleNotifications(sensor, false);
		if (vectorListeners.size() == 0)
			setVectorNotifications(sensor, false);
		else
			setVectorNotifications(sensor, true);
		if (batteryListeners.size() == 0)
			setBatteryNotifications(sensor, false);
		else
			setBatteryNotifications(sensor, true);
		if (keyListeners.size() == 0)
			setKeyNotifications(sensor, false);
		else
			setKeyNotifications(sensor, true);
		if (repetitionListeners.size() == 0)
			setRepetitionNotifications(sensor, false);
		else
			setRepetitionNotifications(sensor, true);
		if (sensorStatusListeners.size() == 0)
			setStatusNotifications(sensor, false);
		else
			setStatusNotifications(sensor, true);
		if (sensorUpdateListeners.size() == 0)
			setPositionNotifications(sensor, false);
		else
			setPositionNotifications(sensor, true);

		// Writes the phone clock and reads it back; the read reply logs the drift between the two
		// clocks.
		writeSensorTime(sensor, System.currentTimeMillis());
		requestSensorTime(sensor);

		// The STATUS reply fills the cache and sends every flag to the status listeners, which
		// gives them an initial state.
		readStatus(sensor);
		// Mark Connection as Established
		sensor.setEstablished(true);
	}

    /**
     * Trigger a scan for discoverable GWS Sensor nearby
     */
    public boolean startScan() {
        // Returns false when Bluetooth is off. A discovery already running is cancelled first so
        // that the scan starts over. Found devices come through the platform's discovery
        // broadcasts, not through this class.
        if (!bluetoothAdapter.isEnabled()) {
            AppLog.debug("SensorBluetoothController", "Bluetooth disabled");
            return false;
        }
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        return true;
    }

	/**
	 * Stop any scan for discoverable GWS Sensor nearby
	 */
	public void stopScan() {
		// Does nothing if the adapter is missing or not discovering.
		if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();

			try {
				// Give the adapter a moment to leave discovery
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	// End Service Methods


	// Sensor Write Methods
    public void setPosition(int index, Long position) throws IOException {
        // The index must lie between 0 and the number of connected sensors minus one; the value is
        // then stored for the sensor at that list position.
        if ((index < 0) || (index >= countConnected())) {
            throw new IOException("No sensor connected for index");
        }
        sensorPositions.put(sensors.get(index), position);
        AppLog.debug("SensorBluetoothController", "Sensor " + index + " is now at position: " + position);
    }

	/**
	 * The read helpers look up a service and one of its characteristics and ask the thread to read
	 * it. They return before the reply, which arrives later in onCharacteristicRead.
	 */
	private void readDeviceName(SensorBluetoothThread sensor) {
		GattService genericAccess = sensor.getService(GattUuids.GENERIC_ACCESS_SERVICE);
		sensor.readCharacteristic(genericAccess.getCharacteristic(GattUuids.DEVICE_NAME));
	}

	private void readSerialNumber(SensorBluetoothThread sensor) {
		GattService deviceInfo = sensor.getService(GattUuids.DEVICE_INFORMATION_SERVICE);
		sensor.readCharacteristic(deviceInfo.getCharacteristic(GattUuids.SERIAL_NUMBER));
	}

    /**
     * The public read methods validate the index against the connected count and then delegate to
     * the private helper of the same name.
     */
    public void readSerialNumber(int index) throws IOException {
        if ((index < 0) || (index >= countConnected())) {
            throw new IOException("No sensor connected for index");
        }
        readSerialNumber(sensors.get(index));
    }

	public void readDeviceName(int index) throws IOException {
		if ((index < 0) || (index >= countConnected())) {
			throw new IOException("No sensor connected for index");
		}
		readDeviceName(sensors.get(index));
	}

	private void readSoftwareRevision(SensorBluetoothThread sensor) {
		GattService deviceInfo = sensor.getService(GattUuids.DEVICE_INFORMATION_SERVICE);
		sensor.readCharacteristic(deviceInfo.getCharacteristic(GattUuids.SOFTWARE_REVISION));
	}

    public void readSoftwareRevision(int index) throws IOException {
        if ((index < 0) || (index >= countConnected())) {
            throw new IOException("No sensor connected for index");
        }
        readSoftwareRevision(sensors.get(index));
    }

    /**
     * The reply is handled in onCharacteristicRead under SENSOR_TIME, which logs the clock drift
     * and calls notifyTime.
     */
    private void requestSensorTime(SensorBluetoothThread sensor) {
        GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
        sensor.readCharacteristic(sensorService.getCharacteristic(GattUuids.SENSOR_TIME));
    }

	private void readBatteryLevel(SensorBluetoothThread sensor) {
		GattService batteryService = sensor.getService(GattUuids.BATTERY_SERVICE);
		sensor.readCharacteristic(batteryService.getCharacteristic(GattUuids.BATTERY_LEVEL));
	}

	public void readBatteryLevel(int index) throws IOException {
		if ((index < 0) || (index >= countConnected())) {
			throw new IOException("No sensor connected for index");
		}
		readBatteryLevel(sensors.get(index));
	}

	/**
	 * Sends the time as 8 little-endian bytes; a value of 1 becomes 01 00 00 00 00 00 00 00.
	 */
	private void writeSensorTime(SensorBluetoothThread sensor, long value) {
		ByteBuffer b = ByteBuffer.allocate(8);
		b.order(ByteOrder.LITTLE_ENDIAN);
		b.putLong(0, value);
		GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
		sensor.writeCharacteristic(sensorService.getCharacteristic(GattUuids.SENSOR_TIME), b.array(), b.capacity());
	}

	/**
	 * Packs rangeStream into bit 0 and interruptRange into bit 1 of byte 0; bytes 1 to 3 stay
	 * zero. For example rangeStream true and interruptRange false give byte 0 = 1.
	 */
	private void writeStreamFlags(SensorBluetoothThread sensor, boolean rangeStream, boolean interruptRange) {
		byte[] b = new byte[4];
		b[0] = (byte) (((rangeStream == true ? 1 : 0) << 0) | ((interruptRange == true ? 1 : 0) << 1));
		GattService firmwareService = sensor.getService(GattUuids.FIRMWARE_SERVICE);
		sensor.writeCharacteristic(firmwareService.getCharacteristic(GattUuids.FIRMWARE_CONTROL), b, b.length);
	}

	/**
	 * Byte 0 holds the split flag in bit 0 and noRange in bit 1, byte 1 holds the rep-count flag
	 * in bit 0 and disableKeys in bit 1, byte 2 stays zero, and byte 3 holds noGravity in bit 5.
	 */
	private void writeOptions(SensorBluetoothThread sensor, boolean splitAngles, boolean noRange, boolean noRepCounts, boolean disableKeys, boolean noGravity) {
		// The second flag of each pair clears the first one
		boolean splitFlag = noRange ? false : splitAngles;
		// With disableKeys true the rep-count flag is forced off, so byte 1 = 0b10 = 2 whatever
		// noRepCounts is.
		boolean repCountFlag = disableKeys ? false : noRepCounts;
		byte[] b = new byte[4];
		b[0] = (byte) (((splitFlag == true ? 1 : 0) << 0) | ((noRange == true ? 1 : 0) << 1));
		b[1] = (byte) (((repCountFlag == true ? 1 : 0) << 0) | ((disableKeys == true ? 1 : 0) << 1));
		// noGravity true gives byte 3 = 1 << 5 = 32.
		b[3] = (byte) ((noGravity == true ? 1 : 0) << 5);
		GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
		sensor.writeCharacteristic(sensorService.getCharacteristic(GattUuids.OPTIONS), b, b.length);
	}

	/**
	 * Notify me, if the Gesensor has updated its value
	 */
	private void setVectorNotifications(SensorBluetoothThread sensor, boolean enable) {
		GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
		sensor.setNotification(sensorService.getCharacteristic(GattUuids.VECTOR), enable);
	}

	/**
	 * The log shows -1 if the sensor is not in the list yet.
	 */
	private void setAngleNotifications(SensorBluetoothThread sensor, boolean enable) {
		if (enable)
			AppLog.debug("SensorBluetoothController", "Enabling Angle Notifications for Sensor: " + indexOfSensor(sensor));
		else
			AppLog.debug("SensorBluetoothController", "Disabling Angle Notifications for Sensor: " + indexOfSensor(sensor));

		GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
		sensor.setNotification(sensorService.getCharacteristic(GattUuids.ANGLE), enable);
	}

	private void setKeyNotifications(SensorBluetoothThread sensor, boolean enable) {
		if (enable)
			AppLog.debug("SensorBluetoothController", "Enabling Key Notifications for " + indexOfSensor(sensor));
		else
			AppLog.debug("SensorBluetoothController", "Disabling Key Notifications for " + indexOfSensor(sensor));

		GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
		sensor.setNotification(sensorService.getCharacteristic(GattUuids.KEY), enable);
	}

	/**
	 * Notify me, whenever a new Repetition is detected
	 */
	private void setRepetitionNotifications(SensorBluetoothThread sensor, boolean enable) {
		GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
		sensor.setNotification(sensorService.getCharacteristic(GattUuids.REPETITION), enable);
	}

	/**
	 * Notify me, whenever the battery level changes
	 */
	private void setBatteryNotifications(SensorBluetoothThread sensor, boolean enable) {
		GattService batteryService = sensor.getService(GattUuids.BATTERY_SERVICE);
		sensor.setNotification(batteryService.getCharacteristic(GattUuids.BATTERY_LEVEL), enable);
	}

	/**
	 * Enables angle notifications for this sensor and writes a mode with the start bit set (byte 0
	 * = 1) and the rotation code 15, which the mode encoding uses for leaving the rotation setting
	 * unchanged.
	 */
	public void startMeasuring(int sensorNr) throws IOException {
		if ((sensorNr < 0) || (sensorNr >= countConnected())) {
			throw new IOException("No sensor connected for index");
		}

		setAngleNotifications(sensors.get(sensorNr), true);
		writeSensorMode(sensors.get(sensorNr), true, false, RotationMode.DO_NOT_CHANGE);
	}

	/**
	 * Disables angle notifications and writes a mode with only the save bit set (byte 0 = 2),
	 * rotation again left unchanged.
	 */
	public void stopMeasuring(int sensorNr) throws IOException {
		if ((sensorNr < 0) || (sensorNr >= countConnected())) {
			throw new IOException("No sensor connected for index");
		}

		setAngleNotifications(sensors.get(sensorNr), false);
		writeSensorMode(sensors.get(sensorNr), false, true, RotationMode.DO_NOT_CHANGE);
	}

	/**
	 * Applies the connection LED to sensors 0 up to the connected count minus one, choosing each
	 * colour by its index.
	 */
	public void setConnectionMode(ConnectionState state) {
		for (int i = 0; i < countConnected(); i++)
			applyConnectionLed(sensors.get(i), i, state);
	}

	/**
	 * Writes only the rotation code; both flag bits are cleared in byte 0.
	 */
	public void setSensorMode(int sensorNr, RotationMode input) throws IOException {
		if ((sensorNr < 0) || (sensorNr >= countConnected())) {
			throw new IOException("No sensor connected for index");
		}

		writeSensorMode(sensors.get(sensorNr), false, false, input);
	}

	/**
	 * Builds a 4-byte mode value: byte 0 carries startMeasuring in bit 0 and shouldSave in bit 1,
	 * byte 1 the rotation code, bytes 2 and 3 stay zero. The codes are AUTO 4, XY 0, Z 1, ROT 2
	 * and DO_NOT_CHANGE 15; any other constant falls back to 0.
	 */
	private void writeSensorMode(SensorBluetoothThread sensor, boolean startMeasuring, boolean shouldSave,
	                             RotationMode input) {
		byte[] lengthBytes = new byte[4];

		lengthBytes[0] = (byte) (((startMeasuring ? 1 : 0) << 0) | ((shouldSave ? 1 : 0) << 1));
		switch (input) {
			case AUTO:
				lengthBytes[1] = (byte) 4;
				break;
			case XY:
				lengthBytes[1] = (byte) 0;
				break;
			case Z:
				lengthBytes[1] = (byte) 1;
				break;
			case ROT:
				lengthBytes[1] = (byte) 2;
				break;
			case DO_NOT_CHANGE:
				lengthBytes[1] = (byte) 15;
				break;
			default:
				lengthBytes[1] = (byte) 0;
				break;
		}

		GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
		sensor.writeCharacteristic(sensorService.getCharacteristic(GattUuids.SENSOR_MODE), lengthBytes, lengthBytes.length);
	}

	/**
	 * The three colour setters show a constant palette colour with both times 0; they validate the
	 * index like the other public writes.
	 */
	public void setLedColorB(int sensorNr) throws IOException {
		if ((sensorNr < 0) || (sensorNr >= countConnected())) {
			throw new IOException("No sensor connected for index");
		}
		writeLed(sensors.get(sensorNr), LedEffect.CONSTANT, 0, 0, ColorPalette.green);
	}

	public void setLedColorC(int sensorNr) throws IOException {
		if ((sensorNr < 0) || (sensorNr >= countConnected())) {
			throw new IOException("No sensor connected for index");
		}
		writeLed(sensors.get(sensorNr), LedEffect.CONSTANT, 0, 0, ColorPalette.amber);
	}

	public void setLedColorD(int sensorNr) throws IOException {
		if ((sensorNr < 0) || (sensorNr >= countConnected())) {
			throw new IOException("No sensor connected for index");
		}
		writeLed(sensors.get(sensorNr), LedEffect.CONSTANT, 0, 0, ColorPalette.red);
	}

	/**
	 * The colour follows the index, so sensor 0 and sensor 1 get different palette entries.
	 * CONNECTED_PASSIVE pulses with 5000 ms off and 1000 ms on; other states write nothing.
	 */
	private void applyConnectionLed(SensorBluetoothThread sensor, int index, ConnectionState state) {
		int color = ColorPalette.getColor(index);
		switch (state) {
			case CONNECTED_ACTIVE:
				writeLed(sensor, LedEffect.CONSTANT, 0, 0, color);
				break;
			case CONNECTED_PASSIVE:
				writeLed(sensor, LedEffect.PULSE, 5000, 1000, color);
				break;
			default:
				break;
		}
	}

	/**
	 * Forces the alpha byte to 255 before writing, so a colour given without alpha is passed on
	 * opaque.
	 */
	public void setLed(int sensorNr, LedEffect effect, int offTime, int onTime, int color) throws IOException {
		if ((sensorNr < 0) || (sensorNr >= countConnected())) {
			throw new IOException("No sensor connected for index");
		}

		writeLed(sensors.get(sensorNr), effect, offTime, onTime, color | (255 << 24));
	}

	/**
	 * Builds an 8-byte little-endian LED command: byte 0 is the effect's ordinal, bytes 1-2 and
	 * 3-4 hold the off and on times in 10 ms units, bytes 5-7 hold red, green and blue after the
	 * brightness scaling. 5000 ms becomes 500, sent as F4 01. Reordering LedEffect changes the
	 * byte value sent.
	 */
	private void writeLed(SensorBluetoothThread sensor, LedEffect effect, int offTime, int onTime, int color) {
		color = ColorUtils.applyBrightness(color, colorBrightness);
		ByteBuffer b = ByteBuffer.allocate(8);
		b.order(ByteOrder.LITTLE_ENDIAN);
		b.put(0, (byte) effect.ordinal());
		// The short cast keeps the low 16 bits, so times up to 655350 ms fit the two-byte field.
		b.putShort(1, (short) (offTime / 10));
		b.putShort(3, (short) (onTime / 10));
		b.put(5, (byte) Color.red(color));
		b.put(6, (byte) Color.green(color));
		b.put(7, (byte) Color.blue(color));
		GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
		sensor.writeCharacteristic(sensorService.getCharacteristic(GattUuids.LED), b.array(), b.capacity());
	}

	/**
	 * Does not touch any LED now; the factor is used from the next write on.
	 */
	public void setBrightness(float brightness) {
		colorBrightness = brightness;
	}

	/**
	 * Uses a separate BluetoothInterface instead of the GATT thread. It sets the LED first,
	 * then uploads the bundled image and closes the interface.
	 */
	public static boolean flashLegacySensor(Activity activity, BluetoothDevice device)
			throws IOException {
		BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();

		AppLog.debug("Sensor Bluetooth",
				"Probably connected to 1.92 Sensor, trying different interface");
		BluetoothInterface bi = new BluetoothInterface(activity,
				bta.getRemoteDevice(device.getAddress()));
		bi.start();
		AssetFileDescriptor fd = activity.getAssets().openFd(
				"SensorSoftware1.95_r.bin");
		try {
			bi.setLed(5, 250, 0, 0xFF, 0xFF, 0xFF);
			bi.uploadFirmware(fd);
		} finally {
			fd.close();
			bi.close();
		}
		return true;
	}

	/**
	 * Streams the firmware image to the sensor in 16 byte chunks
	 */
	public void updateFirmware(int dev, File file) throws IOException {
		AppLog.info("BT Controller", "Updating firmware");
		if (dev >= countConnected())
			throw new IOException("No Sensor for index: " + dev + " connected.");

		SensorBluetoothThread sensor = sensors.get(dev);
		setVectorNotifications(sensor, false);
		setAngleNotifications(sensor, false);
		setBatteryNotifications(sensor, false);
		setKeyNotifications(sensor, false);
		setRepetitionNotifications(sensor, false);
		setStatusNotifications(sensor, false);
		// Wait to give Sensor Time
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		writeLed(sensor, LedEffect.BREATHE, 2500, 0, Color.WHITE);
		byte[] buffer = new byte[16];
		int imageSize;

		if (file == null)
			throw new IOException("No UpdateFile found");

		// The length is cast to int, so the file must fit in an int-sized array.
		imageSize = (int) file.length();

		byte[] image = new byte[imageSize];
		FileInputStream fis = new FileInputStream(file);
		fis.read(image);
		fis.close();

		CRC32 crcCode = new CRC32();
		crcCode.update(image, 0, image.length);
		crcCode.getValue();

		imageSize = image.length;
		// The total length is written before any chunk.
		writeUpdateInterval(sensor, imageSize);
		int mod = imageSize % 16;
		int pos = 0;
		for (int i = 0; i < imageSize / 16; i++) {
			System.arraycopy(image, pos, buffer, 0, 16);
			pos += 16;
			writeFirmwareChunk(sensor, buffer, 16);
		}
		if (mod != 0) {
			// The tail is copied to the start of the reused buffer; older bytes after it remain
			// there but are not sent, because the size limits the write.
			System.arraycopy(image, pos, buffer, 0, imageSize % 16);
			writeFirmwareChunk(sensor, buffer, imageSize % 16);
		}
		// rangeStream true and interruptRange false give byte 0 = 1.
		writeStreamFlags(sensor, true, false);
		AppLog.debug("SensorBluetoothController", "ImageSize was: " + imageSize);
		setPositionNotifications(sensor, false);
	}

	/**
	 * Writes the image length as 4 little-endian bytes; 1000 becomes E8 03 00 00.
	 */
	private void writeUpdateInterval(SensorBluetoothThread sensor, int interval) {
		ByteBuffer b = ByteBuffer.allocate(4);
		b.order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0, interval);
		GattService firmwareService = sensor.getService(GattUuids.FIRMWARE_SERVICE);
		sensor.writeCharacteristic(firmwareService.getCharacteristic(GattUuids.FIRMWARE_LENGTH), b.array(), b.capacity());
	}

	/**
	 * Send the UpdateData down to the Sensor
	 */
	private void writeFirmwareChunk(SensorBluetoothThread sensor, byte[] buffer, int size) {
		if (size != 16)
			AppLog.warning("SensorBluetoothController", "Update Data not in 16 byte chunks!");
		GattService firmwareService = sensor.getService(GattUuids.FIRMWARE_SERVICE);
		sensor.writeCharacteristic(firmwareService.getCharacteristic(GattUuids.FIRMWARE_CHUNK), buffer, size);
	}

	/**
	 * POSITION belongs to the firmware service, unlike the other notifications here, which sit on
	 * the sensor or battery service.
	 */
	private void setPositionNotifications(SensorBluetoothThread sensor, boolean enable) {
		GattService firmwareService = sensor.getService(GattUuids.FIRMWARE_SERVICE);
		sensor.setNotification(firmwareService.getCharacteristic(GattUuids.POSITION), enable);
	}

	private void setStatusNotifications(SensorBluetoothThread sensor, boolean enable) {
		if (enable)
			AppLog.debug("SensorBluetoothController", "Enabling Status Notifications for " + indexOfSensor(sensor));
		else
			AppLog.debug("SensorBluetoothController", "Disabling Status Notifications for " + indexOfSensor(sensor));

		GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
		sensor.setNotification(sensorService.getCharacteristic(GattUuids.STATUS), enable);
	}

	// End Sensor Write

	// Sensor Read Methods

	//Retrieve the current info about the Sensor
    public void readSensorStatus(int index) throws IOException {
        if ((index < 0) || (index >= countConnected())) {
            throw new IOException("No sensor connected for index");
        }
        AppLog.debug("SensorBluetoothController", "readStatus()");
        readStatus(sensors.get(index));
    }

    /**
     * The reply is decoded under STATUS in onCharacteristicRead.
     */
    private void readStatus(SensorBluetoothThread sensor) {
        GattService sensorService = sensor.getService(GattUuids.SENSOR_SERVICE);
        sensor.readCharacteristic(sensorService.getCharacteristic(GattUuids.STATUS));
    }

    /**
     * Unboxes the stored Long for the sensor at that list position.
     */
    public long getPosition(int index) throws IOException {
        if ((index < 0) || (index >= countConnected())) {
            throw new IOException("No sensor connected for index");
        }
        return sensorPositions.get(sensors.get(index));
    }

	/**
	 * Handles the notifications sent by a sensor.
	 */
	@Override
	public void onCharacteristicChanged(SensorBluetoothThread sensor, GattCharacteristic c) {
		UUID characteristicUUID = c.getUuid();
		int index = indexOfSensor(sensor);

		if (characteristicUUID.equals(GattUuids.ANGLE)) {
			// Layout: byte 0 holds flags and four little-endian floats follow at offsets 4, 8, 12
			// and 16, so the value needs at least 20 bytes.
			ByteBuffer b = ByteBuffer.allocate(c.getValue().length);
			b.order(ByteOrder.LITTLE_ENDIAN);
			b.put(c.getValue());

			byte flags = b.get(0);

			float[] euler = {b.getFloat(4), b.getFloat(8), b.getFloat(12), b.getFloat(16)};

			angleNotifyCount++;
			// With 800 notifications so far, the 400th and the 800th were logged.
			if (angleNotifyCount % 400 == 0)
				AppLog.debug("SensorBluetoothController", "Angle Notifications: " + angleNotifyCount);

			notifyAngles(index, flags, euler);
		}

		else if (characteristicUUID.equals(GattUuids.VECTOR)) {
			// The notified vector has its time at offset 0 and floats at 4, 8 and 12, whereas a
			// read reply of the same characteristic has the floats at 0, 4 and 8.
			ByteBuffer b = ByteBuffer.allocate(c.getValue().length);
			b.order(ByteOrder.LITTLE_ENDIAN);
			b.put(c.getValue());
			long time = c.getIntValue(20, 0);
			float x = b.getFloat(4);
			float y = b.getFloat(8);
			float z = b.getFloat(12);
			notifyVectorWithTime(index, time, x, y, z);
		}

		else if (characteristicUUID.equals(GattUuids.STATUS)) {
			// Bits 0, 2, 8, 9, 16, 17 and 18 are decoded by readBit.
			byte[] status = c.getValue();
			Boolean trackerPowered = readBit(status, 0);
			Boolean positionsConverged = readBit(status, 2);
			Boolean isCharging = readBit(status, 8);
			Boolean isComplete = readBit(status, 9);
			Boolean isStatic = readBit(status, 16);
			Boolean flag17 = readBit(status, 17);
			Boolean flag18 = readBit(status, 18);
			AppLog.debug("SensorBluetoothController", "Sensor [" + index + "] powered: " + trackerPowered + " converged: " + positionsConverged + " charging: " + isCharging + " complete: " + isComplete + " static: " + isStatic);

			// The cache comparison turns the first four flags into change events: an unchanged
			// flag is set to null and notifyStatusFlags skips it. isStatic, flag17 and flag18 are
			// cached but are always passed on. If powered was false and bit 0 arrives as 1,
			// listeners get onPowered(true); the same value again gives no call.
			synchronized (valueCaches) {
				if (valueCaches.get(sensor).powered != trackerPowered)
					valueCaches.get(sensor).powered = trackerPowered;
				else trackerPowered = null;

				if (valueCaches.get(sensor).converged != positionsConverged)
					valueCaches.get(sensor).converged = positionsConverged;
				else positionsConverged = null;

				if (valueCaches.get(sensor).charging != isCharging)
					valueCaches.get(sensor).charging = isCharging;
				else isCharging = null;

				if (valueCaches.get(sensor).complete != isComplete)
					valueCaches.get(sensor).complete = isComplete;
				else isComplete = null;

				if (valueCaches.get(sensor).isStatic != isStatic)
					valueCaches.get(sensor).isStatic = isStatic;
				if (valueCaches.get(sensor).statusFlag17 != flag17)
					valueCaches.get(sensor).statusFlag17 = flag17;
				if (valueCaches.get(sensor).statusFlag18 != flag18)
					valueCaches.get(sensor).statusFlag18 = flag18;
			}

			notifyStatusFlags(index, trackerPowered, positionsConverged, isCharging, isComplete, isStatic, flag17, flag18);
		} else if (characteristicUUID.equals(GattUuids.POSITION)) {
			// The notification carries only the position at offset 0; a read reply also carries a
			// direction at offset 4.
			int position = c.getIntValue(20, 0);
			notifyUpdateStatus(index, position);
		}

		else if (characteristicUUID.equals(GattUuids.KEY)) {
			// Byte 0 is used as an ordinal into SensorKeyEvent and byte 1 is the key number, so
			// the enum order must match the values the sensor sends.
			int eventTypeInt = c.getIntValue(17, 0);
			SensorKeyEvent eventType = SensorKeyEvent.values()[eventTypeInt];
			int keyNumber = c.getIntValue(17, 1);

			ByteBuffer b = ByteBuffer.allocate(c.getValue().length);
			b.order(ByteOrder.LITTLE_ENDIAN);
			b.put(c.getValue());
			// The event time is a little-endian long starting at byte 2.
			long time = b.getLong(2);

			AppLog.debug("SensorBluetoothController", "Sens[" + index + "] Time[" + time + "] Received Key Event for Key Number: " + keyNumber + " Event: " + eventType);

			notifyKeyEvent(index, eventType, keyNumber, time);
			// Presses of key 0 decide between single and double click. A first press starts a 500
			// ms TimeoutTask and marks a click as pending; a second press while one is pending
			// cancels the timer and reports a double click. Presses at 0 ms and 300 ms report a
			// double click. Because the state is shared, presses on two sensors inside the window
			// also count.
			if ((keyNumber == 0) && (eventType == SensorKeyEvent.SENSOR_KEY_PRESSED)) {

				if (noClickPending == false) {
					noClickPending = true;

					if (doubleClickTimer != null) {
						doubleClickTimer.cancel();
						doubleClickTimer.purge();
					}
					notifyDoubleClick(index, time);
				} else {
					doubleClickTimer = new Timer("Double Click Timeout");
					doubleClickTimer.schedule(new TimeoutTask(this, index, time), 500);
					noClickPending = false;
				}
			} else {
				// For key 1 every event type, not only presses, triggers notifySecondKey; other
				// key-0 events end after notifyKeyEvent.
				if (keyNumber == 1)
					notifySecondKey(index, time);
			}
		} else if (characteristicUUID.equals(GattUuids.REPETITION)) {
			// Layout: count at offset 0, range of motion as a float at offset 2, time as a long at
			// offset 6, type ordinal at byte 14 and axis ordinal at byte 15.
			ByteBuffer b = ByteBuffer.allocate(c.getValue().length);
			b.order(ByteOrder.LITTLE_ENDIAN);
			b.put(c.getValue());
			int repCount = c.getIntValue(18, 0);
			final float rom = b.getFloat(2);
			long time = b.getLong(6);
			int typeInt = c.getIntValue(17, 14);
			final RepetitionType2 type = RepetitionType2.values()[typeInt];
			int axisInt = c.getIntValue(17, 15);
			final MotionAxis axis = MotionAxis.values()[axisInt];

			// This cache write does not take the valueCaches lock.
			valueCaches.get(sensor).repetitionCount = repCount;

			AppLog.debug("SensorBluetoothController", "Sens[" + index + "] Received Repetition: " + repCount + " ROM: " + rom + " Type: " + type + " Axis: " + axis);
			notifyRepetition(index, repCount, rom, time, type, axis);
		} else if (characteristicUUID.equals(GattUuids.BATTERY_LEVEL)) {
			// The notification is handled like a battery read reply: it fills the cache and goes
			// to both listener lists.
			int value = c.getIntValue(17, 0);
			AppLog.debug("SensorBluetoothController", "Sens[" + index + "] Received Battery Level: " + value + "%");
			valueCaches.get(sensor).batteryLevel = value;
			notifyBatteryLevel(index, value);
		}
	}

	/**
	 * Unlike the other notify methods, this loop has no try/catch, so an exception from a listener
	 * ends onCharacteristicChanged before the click handling that follows the call.
	 */
	private void notifyKeyEvent(int index, SensorKeyEvent eventType, int keyNumber, long time) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners)
			l.onKeyEvent(index, time, eventType, keyNumber);
	}

	/**
	 * Double clicks go to the general listeners first and then to the key listeners; each call has
	 * its own try/catch, so one failing listener does not stop the rest.
	 */
	private void notifyDoubleClick(int index, long time) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onDoubleClick(index, time);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<LongValueListener> keys;
		synchronized (keyListeners) {
			keys = new ArrayList<LongValueListener>(keyListeners);
		}
		for (LongValueListener l : keys) {
			try {
				l.onDoubleClick(index, time);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Package-private, unlike the other notify methods; it reaches the same two lists as
	 * notifyDoubleClick.
	 */
	void notifySingleClick(int index, long time) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onSingleClick(index, time);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<LongValueListener> keys;
		synchronized (keyListeners) {
			keys = new ArrayList<LongValueListener>(keyListeners);
		}
		for (LongValueListener l : keys) {
			try {
				l.onSingleClick(index, time);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	private void notifySecondKey(int index, long time) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onSecondKey(index, time);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<LongValueListener> keys;
		synchronized (keyListeners) {
			keys = new ArrayList<LongValueListener>(keyListeners);
		}
		for (LongValueListener l : keys) {
			try {
				l.onSecondKey(index, time);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * The device name goes to the general listeners and to the gap listeners.
	 */
	private void notifyDeviceName(final int index, final String value) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onDeviceName(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<StringListener> gaps;
		synchronized (gapListeners) {
			gaps = new ArrayList<StringListener>(gapListeners);
		}
		for (StringListener l : gaps) {
			try {
				l.onDeviceName(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Serial number and revision strings go to the general listeners and to the device-info
	 * listeners.
	 */
	private void notifySerialNumber(int index, String value) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onSerialNumber(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<StringValueListener> infos;
		synchronized (deviceInfoListeners) {
			infos = new ArrayList<StringValueListener>(deviceInfoListeners);
		}
		for (StringValueListener l : infos) {
			try {
				l.onSerialNumber(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	private void notifySoftwareRevision(int index, String value) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onSoftwareRevision(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<StringValueListener> infos;
		synchronized (deviceInfoListeners) {
			infos = new ArrayList<StringValueListener>(deviceInfoListeners);
		}
		for (StringValueListener l : infos) {
			try {
				l.onSoftwareRevision(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	private void notifyBatteryLevel(int index, int value) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onBatteryLevel(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<IntValueListener> batteries;
		synchronized (batteryListeners) {
			batteries = new ArrayList<IntValueListener>(batteryListeners);
		}
		for (IntValueListener l : batteries) {
			try {
				l.onBatteryLevel(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * A null argument means the flag is not reported and its callback is skipped. Each call has
	 * its own try/catch so that one failing callback does not hide the others. flag17 and flag18
	 * both go through onExtraStatus, in that order.
	 */
	private void notifyStatusFlags(int index, Boolean trackerPowered, Boolean positionsConverged, Boolean isCharging, Boolean isComplete, Boolean isStatic, Boolean flag17, Boolean flag18) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				if (trackerPowered != null)
					l.onPowered(index, trackerPowered);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (positionsConverged != null)
					l.onConverged(index, positionsConverged);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (isCharging != null)
					l.onCharging(index, isCharging);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (isComplete != null)
					l.onComplete(index, isComplete);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (isStatic != null)
					l.onStatic(index, isStatic);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (flag17 != null)
					l.onExtraStatus(index, flag17);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (flag18 != null)
					l.onExtraStatus(index, flag18);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<BooleanValueListener> statusListeners;
		synchronized (sensorStatusListeners) {
			statusListeners = new ArrayList<BooleanValueListener>(sensorStatusListeners);
		}
		for (BooleanValueListener l : statusListeners) {
			try {
				if (trackerPowered != null)
					l.onPowered(index, trackerPowered);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (positionsConverged != null)
					l.onConverged(index, positionsConverged);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (isCharging != null)
					l.onCharging(index, isCharging);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (isComplete != null)
					l.onComplete(index, isComplete);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (isStatic != null)
					l.onStatic(index, isStatic);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (flag17 != null)
					l.onExtraStatus(index, flag17);
			} catch (Exception e) {
				logError(e);
			}
			try {
				if (flag18 != null)
					l.onExtraStatus(index, flag18);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Time and temperature reach only the general listeners; no specific list exists for them.
	 */
	private void notifyTime(int index, long value) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onSensorTime(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	private void notifyTemperature(int index, float value) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onTemperature(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	private void notifyHardwareRevision(int index, String value) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onHardwareRevision(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<StringValueListener> infos;
		synchronized (deviceInfoListeners) {
			infos = new ArrayList<StringValueListener>(deviceInfoListeners);
		}
		for (StringValueListener l : infos) {
			try {
				l.onHardwareRevision(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	private void notifyFirmwareRevision(int index, String value) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onFirmwareRevision(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<StringValueListener> infos;
		synchronized (deviceInfoListeners) {
			infos = new ArrayList<StringValueListener>(deviceInfoListeners);
		}
		for (StringValueListener l : infos) {
			try {
				l.onFirmwareRevision(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Update status, from POSITION notifications, goes to the general listeners and to the update
	 * listeners.
	 */
	private void notifyUpdateStatus(int index, int value) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onUpdateStatus(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<IntPairListener> updates;
		synchronized (sensorUpdateListeners) {
			updates = new ArrayList<IntPairListener>(sensorUpdateListeners);
		}
		for (IntPairListener l : updates) {
			try {
				l.onUpdateStatus(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * The angle array is the same object for every listener, so a listener that changes it changes
	 * what later listeners see.
	 */
	private void notifyAngles(int index, byte flags, float[] angles) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onAngles(index, flags, angles);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<ByteValueListener> angleCopy;
		synchronized (angleListeners) {
			angleCopy = new ArrayList<ByteValueListener>(angleListeners);
		}
		for (ByteValueListener l : angleCopy) {
			try {
				l.onAngles(index, flags, angles);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Single angle values come only from ANGLE read replies.
	 */
	private void notifyAngle(int index, float value) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onAngle(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<ByteValueListener> angleCopy;
		synchronized (angleListeners) {
			angleCopy = new ArrayList<ByteValueListener>(angleListeners);
		}
		for (ByteValueListener l : angleCopy) {
			try {
				l.onAngle(index, value);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Position and direction come from POSITION read replies.
	 */
	private void notifyPosition(int index, int position, int direction) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onPosition(index, position, direction);
			} catch (Exception e) {
				logError(e);
			}
		}

		List<IntPairListener> updates;
		synchronized (sensorUpdateListeners) {
			updates = new ArrayList<IntPairListener>(sensorUpdateListeners);
		}
		for (IntPairListener l : updates) {
			try {
				l.onPosition(index, position, direction);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Vectors with a time come from notifications, vectors without one from read replies.
	 */
	private void notifyVectorWithTime(int index, long time, float x, float y, float z) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onVectorWithTime(index, time, x, y, z);
			} catch (Exception e) {
				logError(e);
			}
		}

		List<SensorValueListener> vectors;
		synchronized (vectorListeners) {
			vectors = new ArrayList<SensorValueListener>(vectorListeners);
		}
		for (SensorValueListener l : vectors) {
			try {
				l.onVectorWithTime(index, time, x, y, z);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	private void notifyVector(int index, float x, float y, float z) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onVector(index, x, y, z);
			} catch (Exception e) {
				logError(e);
			}
		}

		List<SensorValueListener> vectors;
		synchronized (vectorListeners) {
			vectors = new ArrayList<SensorValueListener>(vectorListeners);
		}
		for (SensorValueListener l : vectors) {
			try {
				l.onVector(index, x, y, z);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Repetitions go to the general listeners and to the repetition listeners with the same
	 * arguments.
	 */
	private void notifyRepetition(int index, int repetitionCount, final float rom, final long time, final RepetitionType2 type, final MotionAxis axis) {
		List<SensorEventListener> listeners;
		synchronized (sensorListeners) {
			listeners = new ArrayList<SensorEventListener>(sensorListeners);
		}
		for (SensorEventListener l : listeners) {
			try {
				l.onRepetition(index, time, repetitionCount, rom, type, axis);
			} catch (Exception e) {
				logError(e);
			}
		}
		List<ExtendedValueListener> repetitions;
		synchronized (repetitionListeners) {
			repetitions = new ArrayList<ExtendedValueListener>(repetitionListeners);
		}
		for (ExtendedValueListener l : repetitions) {
			try {
				l.onRepetition(index, time, repetitionCount, rom, type, axis);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Listener and disconnect errors in this class are sent to ErrorReporter instead of being
	 * rethrown.
	 */
	void logError(Throwable e) {
		ErrorReporter.report(e);
	}

	/**
	 * Bit n lives in byte n / 8 at position n % 8. Bit 9 reads bit 1 of byte 1, so a byte 1 of
	 * 0x02 gives true; bit 18 needs at least three bytes.
	 */
	private boolean readBit(byte[] data, int bitNumber) {
		int byteNumber = bitNumber / 8;
		int bitInByte = bitNumber % 8;
		return ((data[byteNumber] >> bitInByte) & 0x01) == 1;
	}

	// BT Library Callbacks

	@Override
	public void onServicesDiscovered(SensorBluetoothThread thread, int status) {
	}

	/**
	 * Write and discovery results are not used; initializeSensor and configureSensor poll isIdle
	 * instead.
	 */
	@Override
	public void onCharacteristicWrite(SensorBluetoothThread thread, GattCharacteristic c, int status) {
	}

	/**
	 * Dispatches read replies by UUID and logs any UUID it does not handle. Both device name UUIDs
	 * are handled the same way.
	 */
	@Override
	public void onCharacteristicRead(SensorBluetoothThread thread, GattCharacteristic c, int status) {
		UUID characteristicUUID = c.getUuid();
		int index = indexOfSensor(thread);

		if (characteristicUUID.equals(GattUuids.DEVICE_NAME) || characteristicUUID.equals(GattUuids.DEVICE_NAME_ALTERNATE)) {
			String deviceName = c.getStringValue(0);
			// Strips one trailing NUL character when the name has more than one character: a name
			// ending in NUL loses that NUL, while a single NUL is kept.
			if (deviceName.length() > 1 && deviceName.charAt(deviceName.length() - 1) == 0)
				deviceName = deviceName.substring(0, deviceName.length() - 1);
			AppLog.debug("SensorBluetoothController", "Received Device Name: " + deviceName);
			synchronized (valueCaches) {
				valueCaches.get(thread).deviceName = deviceName;
			}

			notifyDeviceName(index, deviceName);
		} else if (characteristicUUID.equals(GattUuids.BATTERY_LEVEL)) {
			int value = c.getIntValue(17, 0);
			synchronized (valueCaches) {
				valueCaches.get(thread).batteryLevel = value;
			}
			AppLog.debug("SensorBluetoothController", "Received Battery Level: " + value + "%");

			notifyBatteryLevel(index, value);
		} else if (characteristicUUID.equals(GattUuids.SENSOR_TIME)) {
			// The phone time is taken when the reply arrives, so the logged drift is phone time
			// minus sensor time: 1000500 against 1000000 logs 500 ms.
			long newTime = System.currentTimeMillis();
			ByteBuffer b = ByteBuffer.allocate(8);
			b.order(ByteOrder.LITTLE_ENDIAN);
			b.put(c.getValue());
			long currentTime = b.getLong(0);
			Date sensorTime = new Date(currentTime);
			// The fixed pattern gives day, month, year and milliseconds; the locale only affects
			// formatting.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.GERMANY);
			AppLog.debug("SensorBluetoothController", "Current Sensor Time: " + sdf.format(sensorTime) + " Time Drift: " + (newTime - currentTime) + " ms");

			notifyTime(index, currentTime);
		} else if (characteristicUUID.equals(GattUuids.VECTOR)) {
			ByteBuffer b = ByteBuffer.allocate(c.getValue().length);
			b.order(ByteOrder.LITTLE_ENDIAN);
			b.put(c.getValue());
			float x = b.getFloat(0);
			float y = b.getFloat(4);
			float z = b.getFloat(8);
			notifyVector(index, x, y, z);
		} else if (characteristicUUID.equals(GattUuids.POSITION)) {
			int firmwarePosition = c.getIntValue(20, 0);
			int direction = c.getIntValue(20, 4);
			notifyPosition(index, firmwarePosition, direction);
		}

		else if (characteristicUUID.equals(GattUuids.ANGLE)) {
			ByteBuffer b = ByteBuffer.allocate(c.getValue().length);
			b.order(ByteOrder.LITTLE_ENDIAN);
			b.put(c.getValue());
			float angle = b.getFloat(4);
			notifyAngle(index, angle);

		} else if (characteristicUUID.equals(GattUuids.TEMPERATURE)) {
			// Traced: a raw value of 622 gives 622 * 3.37 / 4095 * 1000 ≈ 511.88, then (606 -
			// 511.88) / 2.36 - 15 ≈ 24.9 °C.
			long vcc = c.getIntValue(20, 0);
			double vccScaled = vcc * 3.37 / 4095.0 * 1000.0;
			float T = (float) ((606.0 - vccScaled) / 2.36 - 15.0);
			AppLog.debug("SensorBluetoothController", "Sensor temperature: " + T + " °C");
			notifyTemperature(index, T);
		} else if (characteristicUUID.equals(GattUuids.SOFTWARE_REVISION)) {
			String softwareRev = c.getStringValue(0);
			AppLog.debug("SensorBluetoothController", "Software Rev.: " + softwareRev);
			valueCaches.get(thread).softwareRevision = softwareRev;
			notifySoftwareRevision(index, softwareRev);
		} else if (characteristicUUID.equals(GattUuids.HARDWARE_REVISION)) {
			String hardwareRev = c.getStringValue(0);
			AppLog.debug("SensorBluetoothController", "Hardware Rev.: " + hardwareRev);
			notifyHardwareRevision(index, hardwareRev);
		} else if (characteristicUUID.equals(GattUuids.FIRMWARE_REVISION)) {
			String firmwareRev = c.getStringValue(0);
			AppLog.debug("SensorBluetoothController", "Firmware Rev.: " + firmwareRev);
			notifyFirmwareRevision(index, firmwareRev);
		} else if (characteristicUUID.equals(GattUuids.STATUS)) {
			byte[] statusBytes = c.getValue();
			// Unlike the notification path, a read stores every flag and passes all of them on
			// without the change filter, so a read always reports the full state.
			Boolean trackerPowered = readBit(statusBytes, 0);
			Boolean positionsConverged = readBit(statusBytes, 2);
			Boolean isCharging = readBit(statusBytes, 8);
			Boolean isComplete = readBit(statusBytes, 9);
			Boolean isStatic = readBit(statusBytes, 16);
			Boolean flag17 = readBit(statusBytes, 17);
			Boolean flag18 = readBit(statusBytes, 18);
			AppLog.debug("SensorBluetoothController", "Sensor [" + index + "] powered: " + trackerPowered + " converged: " + positionsConverged + " charging: " + isCharging + " complete: " + isComplete + " static: " + isStatic);
			valueCaches.get(thread).powered = trackerPowered;
			valueCaches.get(thread).converged = positionsConverged;
			valueCaches.get(thread).charging = isCharging;
			valueCaches.get(thread).complete = isComplete;
			valueCaches.get(thread).isStatic = isStatic;
			valueCaches.get(thread).statusFlag17 = flag17;
			valueCaches.get(thread).statusFlag18 = flag18;

			notifyStatusFlags(index, trackerPowered, positionsConverged, isCharging, isComplete, isStatic, flag17, flag18);
		} else if (characteristicUUID.equals(GattUuids.SERIAL_NUMBER)) {
			// Keeps only the first 35 characters and stores them in the cache field named uuid.
			String serialNumber = c.getStringValue(0).substring(0, 35);
			valueCaches.get(thread).uuid = serialNumber;
			notifySerialNumber(index, serialNumber);
		}

		else
			AppLog.warning("SensorBluetoothController", "Received unhandled Characteristic read with UUID: " + characteristicUUID + " length: " + c.getValue().length);
	}

	/**
	 * Called by connectDevices once the sensor is listed, so the index is valid.
	 */
	private void notifyConnected(int index) {
		List<ConnectionListener> l;
		synchronized (connectionStateListeners) {
			l = new ArrayList<ConnectionListener>(connectionStateListeners);
		}

		for (ConnectionListener listener : l) {
			try {
				listener.onConnected(index);
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	/**
	 * Reports by address, because a failed sensor has no index; package-private and also used from
	 * inside connectDevices.
	 */
	void notifyConnectionError(String address, ConnectionError e) {
		List<ConnectionListener> l;
		synchronized (connectionStateListeners) {
			l = new ArrayList<ConnectionListener>(connectionStateListeners);
		}

		for (ConnectionListener lis : l) {
			try {
				lis.onConnectionError(address, e);
			} catch (Exception ex) {
				logError(ex);
			}
		}
	}

	/**
	 * Only new states 0 (handled as a disconnect) and 3 (handled as disconnecting) are acted on;
	 * other values are ignored.
	 */
	@Override
	public void onConnectionStateChange(SensorBluetoothThread thread, int status, int newState) {
		// Disconnect
		if (newState == 0) {
			AppLog.debug("SensorCallback", "Disconnect");
			// Listeners hear of the disconnect only for a listed sensor.
			int index = -1;
			if (sensors.contains(thread))
				index = indexOfSensor(thread);
			// Listeners are told before the sensor is removed, so that they can still look it up
			// by its index; removing it shifts every later sensor down by one.
			if (index != -1) {
				List<ConnectionListener> l;
				synchronized (connectionStateListeners) {
					l = new ArrayList<ConnectionListener>(connectionStateListeners);
				}

                for (ConnectionListener listener : l) {
                    try {
                        listener.onDisconnected(index);
                    } catch (Exception e) {
                        logError(e);
                    }
                }
            }
            // Runs even for a thread that is not listed, so its position and cache entries are
            // still cleared.
            removeSensor(thread);
        } else if (newState == 3) {
            AppLog.debug("SensorCallback", "Disconnecting...");
            if (sensors.contains(thread)) {
                List<ConnectionListener> l;
                synchronized (connectionStateListeners) {
                    l = new ArrayList<ConnectionListener>(connectionStateListeners);
                }

                for (ConnectionListener listener : l) {
                    try {
                        // Disconnecting only notifies; the sensor stays listed until the
                        // disconnect itself arrives.
                        listener.onDisconnecting(indexOfSensor(thread));
                    } catch (Exception e) {
                        logError(e);
                    }
                }
            }
        }
    }

	/**
	 * Public, so it can also drop a sensor without a connection callback. The sensor's position
	 * and cache entries are removed too.
	 */
	public void removeSensor(SensorBluetoothThread sensor) {
		if (sensors.contains(sensor)) {
			// Replace the list instead of changing it, so running iterations keep a stable copy
			ArrayList<SensorBluetoothThread> remaining = new ArrayList<SensorBluetoothThread>(sensors);
			remaining.remove(sensor);
			sensors = remaining;
		}

		if (sensorPositions.containsKey(sensor))
			sensorPositions.remove(sensor);

		synchronized (valueCaches) {
			if (valueCaches.containsKey(sensor))
				valueCaches.remove(sensor);
		}
	}

	// End BT Library Callbacks

	public boolean addDeviceInfoListener(StringValueListener l) {
		// The add methods reject an object already in the list, log it and return false. The
		// device-info list switches no notification.
		synchronized (deviceInfoListeners) {
			if (!deviceInfoListeners.contains(l)) {
				deviceInfoListeners.add(l);
				return true;
			}
		}
		AppLog.warning("SensorBluetoothController", "Registering the same receiver (" + l.getClass().getName() + "@" + l.hashCode() + ") twice as DeviceInfoListener. Please unregister before");
		return false;
	}

	public boolean removeDeviceInfoListener(StringValueListener l) {
		synchronized (deviceInfoListeners) {
			if (deviceInfoListeners.contains(l)) {
				deviceInfoListeners.remove(l);
				return true;
			} else
				return false;
		}
	}

	/**
	 * Returns false for a duplicate without logging it. The first listener turns VECTOR
	 * notifications on for all listed sensors.
	 */
	public boolean addVectorListener(SensorValueListener l) {
		synchronized (vectorListeners) {
			// Registers a new listener and starts vector notifications when the first one arrives
			if (!vectorListeners.contains(l)) {
				vectorListeners.add(l);
				if (vectorListeners.size() == 1) {
					for (SensorBluetoothThread s : sensors)
						setVectorNotifications(s, true);
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * No notification changes here; angle data starts only after startMeasuring.
	 */
	public boolean addAngleListener(ByteValueListener l) {
		synchronized (angleListeners) {
			if (!angleListeners.contains(l)) {
				angleListeners.add(l);
				return true;
			}
		}
		AppLog.warning("SensorBluetoothController", "Registering the same receiver (" + l.getClass().getName() + "@" + l.hashCode() + ") twice as AngleListener. Please unregister before");
		return false;
	}

	/**
	 * Removing the last angle listener turns ANGLE notifications off on all listed sensors, which
	 * also ends the stream started by startMeasuring.
	 */
	public boolean removeAngleListener(ByteValueListener l) {
		AppLog.debug("SensorBluetoothController", "Trying to unregister Angle Listener: " + l.toString());
		synchronized (angleListeners) {
			if (angleListeners.contains(l)) {
				angleListeners.remove(l);
				AppLog.debug("SensorBluetoothController", "Unregistered Angle Listener: " + l.toString() + "\n Remaining Listeners: " + angleListeners.toString());
				if (angleListeners.size() == 0) {
					for (SensorBluetoothThread s : sensors)
						setAngleNotifications(s, false);
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * The first key listener enables KEY notifications for all listed sensors.
	 */
	public boolean addKeyListener(LongValueListener l) {
		synchronized (keyListeners) {
			if (!keyListeners.contains(l)) {
				keyListeners.add(l);
				if (keyListeners.size() == 1) {
					for (SensorBluetoothThread s : sensors)
						setKeyNotifications(s, true);
				}
				return true;
			}
		}
		AppLog.warning("SensorBluetoothController", "Registering the same receiver (" + l.getClass().getName() + "@" + l.hashCode() + ") twice as KeyListener. Please unregister before");
		return false;
	}

	/**
	 * The last removal disables KEY notifications, after which no click events arrive.
	 */
	public boolean removeKeyListener(LongValueListener l) {
		synchronized (keyListeners) {
			if (keyListeners.contains(l)) {
				keyListeners.remove(l);
				if (keyListeners.size() == 0) {
					for (SensorBluetoothThread s : sensors)
						setKeyNotifications(s, false);
				}
				return true;
			} else
				return false;
		}
	}

	/**
	 * Gap listeners only receive device names; nothing is switched on.
	 */
	public boolean addGapListener(StringListener l) {
		synchronized (gapListeners) {
			if (!gapListeners.contains(l)) {
				gapListeners.add(l);
				return true;
			}
		}
		AppLog.warning("SensorBluetoothController", "Registering the same receiver (" + l.getClass().getName() + "@" + l.hashCode() + ") twice as GAPListener. Please unregister before");
		return false;
	}

	public boolean removeGapListener(StringListener l) {
		synchronized (gapListeners) {
			if (gapListeners.contains(l)) {
				gapListeners.remove(l);
				return true;
			} else
				return false;
		}
	}

	/**
	 * The first repetition listener enables REPETITION notifications for all listed sensors.
	 */
	public boolean addRepetitionListener(ExtendedValueListener l) {
		synchronized (repetitionListeners) {
			if (!repetitionListeners.contains(l)) {
				repetitionListeners.add(l);
				if (repetitionListeners.size() == 1) {
					for (SensorBluetoothThread s : sensors)
						setRepetitionNotifications(s, true);
				}
				return true;
			}
		}
		AppLog.warning("SensorBluetoothController", "Registering the same receiver (" + l.getClass().getName() + "@" + l.hashCode() + ") twice as RepetitionListener. Please unregister before");
		return false;
	}

	/**
	 * The last removal disables REPETITION notifications.
	 */
	public boolean removeRepetitionListener(ExtendedValueListener l) {
		synchronized (repetitionListeners) {
			if (repetitionListeners.contains(l)) {
				repetitionListeners.remove(l);
				if (repetitionListeners.size() == 0) {
					for (SensorBluetoothThread s : sensors)
						setRepetitionNotifications(s, false);
				}
				return true;
			} else
				return false;
		}
	}

	/**
	 * The first battery listener enables BATTERY_LEVEL notifications; read replies reach listeners
	 * regardless.
	 */
	public boolean addBatteryListener(IntValueListener l) {
		synchronized (batteryListeners) {
			if (!batteryListeners.contains(l)) {
				batteryListeners.add(l);
				if (batteryListeners.size() == 1) {
					for (SensorBluetoothThread s : sensors)
						setBatteryNotifications(s, true);
				}
				return true;
			}
		}
		AppLog.warning("SensorBluetoothController", "Registering the same receiver (" + l.getClass().getName() + "@" + l.hashCode() + ") twice as BatteryListener. Please unregister before");
		return false;
	}

	/**
	 * The last removal disables BATTERY_LEVEL notifications.
	 */
	public boolean removeBatteryListener(IntValueListener l) {
		synchronized (batteryListeners) {
			if (batteryListeners.contains(l)) {
				batteryListeners.remove(l);
				if (batteryListeners.size() == 0) {
					for (SensorBluetoothThread s : sensors)
						setBatteryNotifications(s, false);
				}
				return true;
			} else
				return false;
		}
	}

	/**
	 * The first status listener enables STATUS notifications for all listed sensors.
	 */
	public boolean addSensorStatusListener(BooleanValueListener l) {
		synchronized (sensorStatusListeners) {
			if (!sensorStatusListeners.contains(l)) {
				sensorStatusListeners.add(l);
				if (sensorStatusListeners.size() == 1) {
					for (SensorBluetoothThread s : sensors)
						setStatusNotifications(s, true);
				}
				return true;
			}
		}
		AppLog.warning("SensorBluetoothController", "Registering the same receiver (" + l.getClass().getName() + "@" + l.hashCode() + ") twice as SensorStatusListener. Please unregister before");
		return false;
	}

	/**
	 * The last removal disables STATUS notifications; readSensorStatus still works afterwards.
	 */
	public boolean removeSensorStatusListener(BooleanValueListener l) {
		synchronized (sensorStatusListeners) {
			if (sensorStatusListeners.contains(l)) {
				sensorStatusListeners.remove(l);
				if (sensorStatusListeners.size() == 0) {
					for (SensorBluetoothThread s : sensors)
						setStatusNotifications(s, false);
				}
				return true;
			} else
				return false;
		}
	}

	/**
	 * The first update listener enables POSITION notifications on the firmware service.
	 */
	public boolean addSensorUpdateListener(IntPairListener l) {
		synchronized (sensorUpdateListeners) {
			if (!sensorUpdateListeners.contains(l)) {
				sensorUpdateListeners.add(l);
				if (sensorUpdateListeners.size() == 1) {
					for (SensorBluetoothThread s : sensors)
						setPositionNotifications(s, true);
				}
				return true;
			}
		}
		AppLog.warning("SensorBluetoothController", "Registering the same receiver (" + l.getClass().getName() + "@" + l.hashCode() + ") twice as SensorUpdateStatusListener. Please unregister before");
		return false;
	}

	/**
	 * The last removal disables POSITION notifications.
	 */
	public boolean removeSensorUpdateListener(IntPairListener l) {
		synchronized (sensorUpdateListeners) {
			if (sensorUpdateListeners.contains(l)) {
				sensorUpdateListeners.remove(l);
				if (sensorUpdateListeners.size() == 0) {
					for (SensorBluetoothThread s : sensors)
						setPositionNotifications(s, false);
				}
				return true;
			} else
				return false;
		}
	}

	/**
	 * Connection listeners are notified from connectDevices and from onConnectionStateChange.
	 */
	public boolean addConnectionStateListener(ConnectionListener l) {
		synchronized (connectionStateListeners) {
			if (!connectionStateListeners.contains(l)) {
				connectionStateListeners.add(l);
				return true;
			}
		}
		AppLog.warning("SensorBluetoothController", "Registering the same receiver (" + l.getClass().getName() + "@" + l.hashCode() + ") twice as ConnectionStateListener. Please unregister before");
		return false;
	}

	public boolean removeConnectionStateListener(ConnectionListener l) {
		synchronized (connectionStateListeners) {
			if (connectionStateListeners.contains(l)) {
				connectionStateListeners.remove(l);
				return true;
			} else
				return false;
		}
	}

	/**
	 * Removes the object from every list by equals and takes each list's lock in turn; lists that
	 * do not hold it are left unchanged. Unlike the remove methods, it switches no notification
	 * off.
	 */
	public void unregisterListener(Object listener) {
		synchronized (sensorListeners) {
			sensorListeners.remove(listener);
		}

		synchronized (vectorListeners) {
			vectorListeners.remove(listener);
		}

		synchronized (angleListeners) {
			angleListeners.remove(listener);
		}

		synchronized (batteryListeners) {
			batteryListeners.remove(listener);
		}

		synchronized (keyListeners) {
			keyListeners.remove(listener);
		}

		synchronized (repetitionListeners) {
			repetitionListeners.remove(listener);
		}

		synchronized (sensorStatusListeners) {
			sensorStatusListeners.remove(listener);
		}

		synchronized (sensorUpdateListeners) {
			sensorUpdateListeners.remove(listener);
		}

		synchronized (deviceInfoListeners) {
			deviceInfoListeners.remove(listener);
		}

		synchronized (connectionStateListeners) {
			connectionStateListeners.remove(listener);
		}
	}

	/**
	 * The index check and the lookup run under the cache lock, and the live cache object is
	 * returned.
	 */
	public SensorValueCache getValueCache(int index) throws IOException {
		synchronized (valueCaches) {
			if ((index < 0) || (index >= countConnected())) {
				throw new IOException("No sensor connected for index");
			}
			return valueCaches.get(sensors.get(index));
		}
	}

	public int getConnectedCount() {
		return countConnected();
	}

	/**
	 * Counts only threads that report isConnected. The index checks elsewhere compare against this
	 * count while get(index) looks in the full list.
	 */
	private int countConnected() {
		int count = 0;
		for (SensorBluetoothThread s : sensors) {
			if (s.isConnected())
				count++;
		}
		return count;
	}

    /**
     * Tries to connect to all paired sensor devices used on the account
     * @return false, if there is no sensor left to connect
     */
    public boolean connectAll(Context context, Set<String> internalSet) {
        // An empty set returns false at once.
        if (internalSet.size() == 0)
            return false;

        for (String address : internalSet) {
            AppLog.debug("SensorBluetoothController", "Found Sensor for this Account: " + address);
        }

        Set<String> connectedSet = getConnectedAddresses();
        for (String address : connectedSet) {
            AppLog.debug("SensorBluetoothController", "Found currently connected Sensor: " + address);
        }
        // Removes the connected addresses from the caller's set, so the set passed in is changed.
        internalSet.removeAll(connectedSet);

        Set<BluetoothDevice> remoteSensors = new LinkedHashSet<BluetoothDevice>();

        for (String address : internalSet) {
            remoteSensors.add(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
            AppLog.debug("SensorBluetoothController", "Trying to connect to Sensor: " + address);
        }

        if (remoteSensors.size() == 0) {
            AppLog.debug("SensorBluetoothController", "Did not find any sensors to connect");
            return false;
        }

        for (BluetoothDevice remoteDevice : remoteSensors) {
            // Each address gets a single attempt. Refusals from connectWithRetries are ignored, so
            // true means only that at least one address was left to try.
            connectWithRetries(context, remoteDevice.getAddress(), 1);
        }

        return true;
    }

	/**
	 * Returns the list position whether or not that sensor is connected, and throws IOException
	 * when no listed sensor has the address.
	 */
	public int indexOfAddress(String sensorAddress) throws IOException {
		int index = 0;
		for (SensorBluetoothThread s : sensors) {
			if (s.getDevice().getAddress().equals(sensorAddress))
				return index;
			index++;
		}
		throw new IOException("No Sensor connected for given address: " + sensorAddress);
	}

	public String getAddress(int index) throws IOException {
		// This check uses the list size instead of the connected count.
		if ((index < 0) || (index >= sensors.size())) {
			throw new IOException("No sensor connected for index");
		}
		return sensors.get(index).getDevice().getAddress();
	}

}
