/*
 * Stand-in for the Bravovia bluetooth motion sensor, which cannot be had here. The app reaches the
 * real sensor over a Bluetooth Classic RFCOMM link (Serial Port Profile) on which it speaks the
 * framed ATT protocol of de.bravovia.android.bluetooth.SensorBluetoothThread: 0xA5, opcode,
 * payload length, payload, one trailing byte. This class plays the device end of that link on the
 * two streams of a socket: it keeps the sensor's attribute table (generic access, device
 * information, battery, the sensor service 0000AA00-AF9A-4D9F-BCD0-33BEEF725A3D and the firmware
 * service), answers the app's discovery, read and write requests from its own state (name, serial,
 * firmware version, battery, status, clock, options, mode, LED) and sends the notifications the
 * app has switched on: key presses and, while the app has it measuring, the repetitions of the
 * movements a caller gives it. It counts nothing for the app; the app does the counting and
 * storing. A sensor with the old 1.9x firmware (legacy) does not speak this protocol: it only
 * takes the old firmware flash frames of de.bravovia.android.bluetooth.BluetoothInterface and drops
 * the ATT frames unanswered.
 */
package sensor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class SensorStandIn extends Thread {

    static final UUID BASE = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");
    static final UUID GENERIC_ACCESS = uuid16(0x1800), DEVICE_NAME = uuid16(0x2A00);
    static final UUID DEVICE_INFORMATION = uuid16(0x180A), SERIAL_NUMBER = uuid16(0x2A25),
            SOFTWARE_REVISION = uuid16(0x2A28);
    static final UUID BATTERY = uuid16(0x180F), BATTERY_LEVEL = uuid16(0x2A19);
    static final UUID SENSOR_SERVICE = sensorUuid(0xAA00), STATUS = sensorUuid(0xAA01),
            SENSOR_MODE = sensorUuid(0xAA02), OPTIONS = sensorUuid(0xAA03), SENSOR_TIME = sensorUuid(0xAA04),
            ANGLE = sensorUuid(0xAA05), VECTOR = sensorUuid(0xAA06), REPETITION = sensorUuid(0xAA07),
            KEY = sensorUuid(0xAA08), LED = sensorUuid(0xAA09);
    static final UUID FIRMWARE_SERVICE = sensorUuid(0xCC00), FIRMWARE_CONTROL = sensorUuid(0xCC01),
            FIRMWARE_LENGTH = sensorUuid(0xCC02), FIRMWARE_CHUNK = sensorUuid(0xCC03), POSITION = sensorUuid(0xCC04);

    // ATT opcodes and attribute types
    static final int ERROR_RSP = 0x01, READ_BY_TYPE_REQ = 0x08, READ_BY_TYPE_RSP = 0x09, READ_REQ = 0x0A,
            READ_RSP = 0x0B, WRITE_REQ = 0x12, WRITE_RSP = 0x13, NOTIFY = 0x1B, WRITE_CMD = 0x52;
    static final int PRIMARY_SERVICE = 0x2800, CHARACTERISTIC = 0x2803, CLIENT_CONFIG = 0x2902;
    static final int READ = 0x02, WRITE_NO_RESPONSE = 0x04, WRITE = 0x08, NOTIFY_PROPERTY = 0x10;

    /** One row of the attribute table. */
    static final class Attribute {
        final int handle, type, properties;
        final UUID uuid;
        Attribute value; // for a declaration: its value attribute
        Attribute config; // for a value: its client configuration
        byte[] data = new byte[0];

        Attribute(int handle, int type, UUID uuid, int properties) {
            this.handle = handle;
            this.type = type;
            this.uuid = uuid;
            this.properties = properties;
        }
    }

    /** What the wearer does with the sensor. */
    public static final class Movement {
        final char kind; // P press, H hold still, R repetitions
        final int count;
        final float rom;
        final long durationMs;
        boolean paced;

        Movement(char kind, int count, float rom, long durationMs) {
            this.kind = kind;
            this.count = count;
            this.rom = rom;
            this.durationMs = durationMs;
        }
    }

    /** A press of the sensor's key (key 0). */
    public static Movement press() {
        return new Movement('P', 0, 0f, 0);
    }

    /** Holding the sensor still in the starting position, once the sensor lights amber for it. */
    public static Movement holdStill() {
        return new Movement('H', 0, 0f, 0);
    }

    /** Stopping to move before the set is over: the sensor streams a resting angle while measuring. */
    public static Movement giveUp() {
        return new Movement('G', 0, 0f, 0);
    }

    /** count repetitions of romRadians each, taking durationMs each; played while measuring. */
    public static Movement repetitions(int count, float romRadians, long durationMs) {
        return new Movement('R', count, romRadians, durationMs);
    }

    /** As repetitions, each notified when it is done, at the wearer's pace (as a sensor does). */
    public static Movement repetitionsAtPace(int count, float romRadians, long durationMs) {
        Movement m = repetitions(count, romRadians, durationMs);
        m.paced = true;
        return m;
    }

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final List<Attribute> attributes = new ArrayList<>();
    private final LinkedList<Movement> movements = new LinkedList<>();
    private final boolean legacy;
    private volatile boolean running = true;

    private final String name, serial;
    private final String firmwareVersion;
    private final int batteryLevel;
    private volatile boolean powered = true, converged = true, charging, isStatic;
    private long clockOffset;
    private volatile boolean measuring;
    private boolean resting;
    private long nextAngleTime;
    private byte frameCounter;
    private volatile int rotationMode;
    private volatile byte[] options = new byte[4], streamFlags = new byte[4], led = new byte[8];
    private int firmwareLength = -1;
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private volatile byte[] installedImage;

    /**
     * fromApp is what the app writes to its socket, toApp what it reads. legacy makes an old
     * 1.9x sensor that only knows the old flash frames.
     */
    public SensorStandIn(InputStream fromApp, OutputStream toApp, String name, String serial,
                         String firmwareVersion, int batteryLevel, boolean legacy) {
        super("SensorStandIn " + name);
        setDaemon(true);
        this.fromApp = fromApp;
        this.toApp = toApp;
        this.name = name;
        this.serial = serial;
        this.firmwareVersion = firmwareVersion;
        this.batteryLevel = batteryLevel;
        this.legacy = legacy;
        buildAttributes();
    }

    public synchronized void perform(Movement... list) {
        for (Movement m : list) {
            movements.add(m);
        }
    }

    public boolean isMeasuring() {
        return measuring;
    }

    /** The last firmware image the app sent completely (over either protocol), or null. */
    public byte[] getInstalledImage() {
        return installedImage;
    }

    public byte[] getLed() {
        return led;
    }

    public void close() {
        running = false;
        interrupt();
    }

    private static UUID uuid16(int assigned) {
        return new UUID(BASE.getMostSignificantBits() | ((long) assigned << 32), BASE.getLeastSignificantBits());
    }

    private static UUID sensorUuid(int assigned) {
        return UUID.fromString(String.format("0000%04X-AF9A-4D9F-BCD0-33BEEF725A3D", assigned));
    }

    private void buildAttributes() {
        service(GENERIC_ACCESS);
        characteristic(DEVICE_NAME, READ);
        service(DEVICE_INFORMATION);
        characteristic(SERIAL_NUMBER, READ);
        characteristic(SOFTWARE_REVISION, READ);
        service(BATTERY);
        characteristic(BATTERY_LEVEL, READ | NOTIFY_PROPERTY);
        service(SENSOR_SERVICE);
        characteristic(STATUS, READ | NOTIFY_PROPERTY);
        characteristic(SENSOR_MODE, READ | WRITE | WRITE_NO_RESPONSE);
        characteristic(OPTIONS, READ | WRITE | WRITE_NO_RESPONSE);
        characteristic(SENSOR_TIME, READ | WRITE | WRITE_NO_RESPONSE);
        characteristic(ANGLE, READ | NOTIFY_PROPERTY);
        characteristic(VECTOR, READ | NOTIFY_PROPERTY);
        characteristic(REPETITION, NOTIFY_PROPERTY);
        characteristic(KEY, NOTIFY_PROPERTY);
        characteristic(LED, WRITE | WRITE_NO_RESPONSE);
        service(FIRMWARE_SERVICE);
        characteristic(FIRMWARE_CONTROL, WRITE | WRITE_NO_RESPONSE);
        characteristic(FIRMWARE_LENGTH, WRITE | WRITE_NO_RESPONSE);
        characteristic(FIRMWARE_CHUNK, WRITE | WRITE_NO_RESPONSE);
        characteristic(POSITION, READ | NOTIFY_PROPERTY);
    }

    private Attribute add(int type, UUID uuid, int properties) {
        Attribute a = new Attribute(attributes.size() + 1, type, uuid, properties);
        attributes.add(a);
        return a;
    }

    private void service(UUID uuid) {
        add(PRIMARY_SERVICE, uuid, 0);
    }

    private void characteristic(UUID uuid, int properties) {
        Attribute declaration = add(CHARACTERISTIC, uuid, properties);
        declaration.value = add(0, uuid, properties);
        if ((properties & NOTIFY_PROPERTY) != 0) {
            declaration.value.config = add(CLIENT_CONFIG, null, 0);
            declaration.value.config.data = new byte[2];
        }
    }

    private Attribute valueOf(UUID uuid) {
        for (Attribute a : attributes) {
            if (a.type == 0 && a.uuid.equals(uuid)) return a;
        }
        return null;
    }

    private Attribute byHandle(int handle) {
        return handle >= 1 && handle <= attributes.size() ? attributes.get(handle - 1) : null;
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    @Override
    public void run() {
        try {
            while (running) {
                if (fromApp.available() > 0) {
                    if (legacy) legacyFrame();
                    else frame();
                } else if (!legacy && playNext()) {
                    // a movement was played
                } else if (resting && measuring && System.currentTimeMillis() >= nextAngleTime) {
                    angles(0.1f);
                    nextAngleTime = System.currentTimeMillis() + 40;
                } else {
                    Thread.sleep(5);
                }
            }
        } catch (InterruptedException | IOException e) {
            // link closed
        }
    }

    // ---- the ATT end of the link ----

    private void frame() throws IOException {
        byte[] header = readFully(3);
        int opcode = header[1] & 0xFF;
        int length = header[2] & 0xFF;
        ByteBuffer p = ByteBuffer.wrap(readFully(length)).order(ByteOrder.LITTLE_ENDIAN);
        readFully(1);
        switch (opcode) {
            case READ_BY_TYPE_REQ:
                readByType(p.getShort(0) & 0xFFFF, p.getShort(2) & 0xFFFF, p.getShort(4) & 0xFFFF);
                break;
            case READ_REQ: {
                int handle = p.getShort(0) & 0xFFFF;
                Attribute a = byHandle(handle);
                if (a == null) {
                    error(READ_REQ, handle, 0x01);
                } else {
                    send(READ_RSP, handle, read(a));
                }
                break;
            }
            case WRITE_REQ:
            case WRITE_CMD: {
                int handle = p.getShort(0) & 0xFFFF;
                byte[] value = new byte[length - 2];
                System.arraycopy(p.array(), 2, value, 0, value.length);
                Attribute a = byHandle(handle);
                if (a != null) write(a, value);
                if (opcode == WRITE_REQ) send(WRITE_RSP, handle, new byte[0]);
                break;
            }
            default:
                error(opcode, 0, 0x06); // request not supported
        }
    }

    private void readByType(int start, int end, int type) throws IOException {
        for (Attribute a : attributes) {
            if (a.handle < start || a.handle > end || a.type != type) continue;
            ByteBuffer b = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            b.putShort((short) a.handle);
            if (type == CHARACTERISTIC) {
                b.put((byte) a.properties);
                b.putShort((short) a.value.handle);
            }
            if (type == CLIENT_CONFIG) {
                b.put(a.data);
            } else {
                putUuid(b, a.uuid);
            }
            byte[] payload = new byte[b.position()];
            System.arraycopy(b.array(), 0, payload, 0, payload.length);
            sendRaw(READ_BY_TYPE_RSP, payload);
            return;
        }
        error(READ_BY_TYPE_REQ, start, 0x0A); // attribute not found
    }

    private static void putUuid(ByteBuffer b, UUID uuid) {
        if (uuid.getLeastSignificantBits() == BASE.getLeastSignificantBits()
                && (uuid.getMostSignificantBits() & 0xFFFF0000FFFFFFFFL) == BASE.getMostSignificantBits()) {
            b.putShort((short) (uuid.getMostSignificantBits() >>> 32));
        } else {
            b.putLong(uuid.getLeastSignificantBits());
            b.putLong(uuid.getMostSignificantBits());
        }
    }

    private byte[] read(Attribute a) {
        if (a.uuid == null) return a.data;
        ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        if (a.uuid.equals(DEVICE_NAME)) return name.getBytes(StandardCharsets.US_ASCII);
        if (a.uuid.equals(SERIAL_NUMBER)) return serial.getBytes(StandardCharsets.US_ASCII);
        if (a.uuid.equals(SOFTWARE_REVISION)) return firmwareVersion.getBytes(StandardCharsets.US_ASCII);
        if (a.uuid.equals(BATTERY_LEVEL)) return new byte[]{(byte) batteryLevel};
        if (a.uuid.equals(SENSOR_TIME)) return b.putLong(0, now()).array();
        if (a.uuid.equals(STATUS)) return status();
        if (a.uuid.equals(SENSOR_MODE)) return new byte[]{(byte) (measuring ? 1 : 0), (byte) rotationMode, 0, 0};
        if (a.uuid.equals(OPTIONS)) return options;
        if (a.uuid.equals(POSITION)) return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(0, firmware.size()).putInt(4, 0).array();
        return a.data;
    }

    private byte[] status() {
        byte[] s = new byte[4];
        s[0] = (byte) ((powered ? 1 : 0) | (converged ? 1 << 2 : 0));
        s[1] = (byte) ((charging ? 1 : 0) | (batteryLevel >= 100 ? 1 << 1 : 0));
        s[2] = (byte) (isStatic ? 1 : 0);
        return s;
    }

    private void write(Attribute a, byte[] value) throws IOException {
        a.data = value;
        if (a.uuid == null) return; // client configuration: notifications on or off
        ByteBuffer b = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        if (a.uuid.equals(SENSOR_TIME)) {
            clockOffset = b.getLong(0) - System.currentTimeMillis();
        } else if (a.uuid.equals(SENSOR_MODE)) {
            if ((value[1] & 0xFF) != 15) rotationMode = value[1] & 0xFF;
            measuring = (value[0] & 1) != 0;
            if (!measuring) resting = false;
        } else if (a.uuid.equals(OPTIONS)) {
            options = value;
        } else if (a.uuid.equals(LED)) {
            led = value;
        } else if (a.uuid.equals(FIRMWARE_LENGTH)) {
            firmwareLength = b.getInt(0);
            firmware.reset();
        } else if (a.uuid.equals(FIRMWARE_CHUNK)) {
            firmware.write(value);
            if (notifying(POSITION)) {
                notify(POSITION, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0, firmware.size()).array());
            }
        } else if (a.uuid.equals(FIRMWARE_CONTROL)) {
            streamFlags = value;
            // The range stream flag after a complete image ends the update.
            if ((value[0] & 1) != 0 && firmwareLength >= 0 && firmware.size() == firmwareLength) {
                installedImage = firmware.toByteArray();
                firmwareLength = -1;
            }
        }
    }

    private boolean notifying(UUID uuid) {
        Attribute a = valueOf(uuid);
        return a.config != null && (a.config.data.length > 0 && (a.config.data[0] & 1) != 0);
    }

    private void notifyValue(UUID uuid) {
        Attribute a = valueOf(uuid);
        if (notifying(uuid)) {
            try {
                notify(uuid, read(a));
            } catch (IOException e) {
                // link closed
            }
        }
    }

    private void notify(UUID uuid, byte[] value) throws IOException {
        send(NOTIFY, valueOf(uuid).handle, value);
    }

    private void error(int requestOpcode, int handle, int code) throws IOException {
        sendRaw(ERROR_RSP, new byte[]{(byte) requestOpcode, (byte) handle, (byte) (handle >> 8), (byte) code});
    }

    private void send(int opcode, int handle, byte[] value) throws IOException {
        byte[] payload = new byte[value.length + 2];
        payload[0] = (byte) handle;
        payload[1] = (byte) (handle >> 8);
        System.arraycopy(value, 0, payload, 2, value.length);
        sendRaw(opcode, payload);
    }

    private synchronized void sendRaw(int opcode, byte[] payload) throws IOException {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) 0xA5;
        frame[1] = (byte) opcode;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        toApp.write(frame);
        toApp.flush();
    }

    private byte[] readFully(int length) throws IOException {
        byte[] b = new byte[length];
        int read = 0;
        while (read < length) {
            int n = fromApp.read(b, read, length - read);
            if (n < 0) throw new IOException("link closed");
            read += n;
        }
        return b;
    }

    // ---- the wearer ----

    /** Plays the next movement if the sensor is in the state it needs. */
    private boolean playNext() throws IOException, InterruptedException {
        Movement m;
        synchronized (this) {
            m = movements.peek();
            if (m == null || (m.kind == 'R' && !(measuring && notifying(REPETITION)))
                    || (m.kind == 'H' && !amber())) return false;
            movements.remove();
        }
        switch (m.kind) {
            case 'P':
                key(1); // pressed
                key(0); // released
                break;
            case 'G':
                resting = true;
                break;
            case 'H':
                isStatic = true;
                notifyValue(STATUS);
                break;
            case 'R':
                isStatic = false;
                notifyValue(STATUS);
                long start = now();
                // The starting position is repetition 0; each full repetition follows.
                repetition(0, 0f, start);
                for (int i = 1; i <= m.count; i++) {
                    Thread.sleep(m.paced ? m.durationMs : 50);
                    repetition(i, m.rom, start + i * m.durationMs);
                }
                break;
        }
        return true;
    }

    /** The LED's amber: red over green, no blue. */
    private boolean amber() {
        int red = led[5] & 0xFF, green = led[6] & 0xFF, blue = led[7] & 0xFF;
        return red > green && green > 0 && blue == 0;
    }

    private void key(int event) throws IOException {
        if (!notifying(KEY)) return;
        ByteBuffer b = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        b.put(0, (byte) event).put(1, (byte) 0).putLong(2, now());
        notify(KEY, b.array());
    }

    /** One frame of four angle samples, all at angle radians. */
    private void angles(float angle) throws IOException {
        if (!notifying(ANGLE)) return;
        ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        b.put(0, ++frameCounter);
        for (int i = 0; i < 4; i++) b.putFloat(4 + 4 * i, angle);
        notify(ANGLE, b.array());
    }

    private void repetition(int count, float rom, long time) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(0, (short) count).putFloat(2, rom).putLong(6, time);
        b.put(14, (byte) 0); // normal full repetition
        b.put(15, (byte) 4); // axis found automatically
        notify(REPETITION, b.array());
    }

    // ---- the old flash protocol of a legacy sensor ----

    private void legacyFrame() throws IOException {
        byte[] start = readFully(3);
        int type = start[1] & 0xFF;
        if (type != 0x01 && type != 0x02 && type != 0x03 && type != 0x20) {
            readFully((start[2] & 0xFF) + 1); // an ATT frame of a newer app: not understood, dropped
            return;
        }
        byte[] header = new byte[5];
        System.arraycopy(start, 0, header, 0, 3);
        System.arraycopy(readFully(2), 0, header, 3, 2);
        int value = (header[2] & 0xFF) | (header[3] & 0xFF) << 8;
        byte[] payload = readFully(header[4] & 0xFF);
        readFully(1);
        ByteBuffer p = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        if (type == 0x02 || type == 0x03) {
            if (value == 0x2D) {
                firmwareLength = p.getInt(0);
                firmware.reset();
            } else if (value == 0x2F) {
                firmware.write(payload);
            } else if (value == 0x34 && firmware.size() == firmwareLength) {
                installedImage = firmware.toByteArray();
                firmwareLength = -1;
            } else if (value == 0x18) {
                led = payload;
            }
            if (type == 0x02) { // a write is answered
                toApp.write(new byte[]{(byte) 0xA5, 0x12, header[2], header[3], 0, 0});
                toApp.flush();
            }
        }
    }
}
