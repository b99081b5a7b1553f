/*
 * Runs a Bluetooth RFCOMM link to a sensor that carries ATT packets in a small frame, and drives
 * GATT discovery, reads, writes and notifications over it on its own thread. The constructor
 * connects with retries. The public methods discoverServices, readService, readCharacteristic,
 * writeCharacteristic and setNotification only place commands on requestQueue, and run takes them
 * one at a time while the ATT state is IDLE. A frame prepared in txBuffer is sent in state
 * TX_PREPARED, and requests then wait in W4_RESPONSE while each reply is parsed from rxBuffer and
 * reported to the AttListeners. Discovery is a chain of Read By Type requests whose next start
 * handle comes from the last response; gattState says how to read each reply, and the services,
 * characteristics and descriptorHandles maps collect the results.
 */
package de.bravovia.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.sync.ErrorReporter;
import de.bravovia.android.bluetooth.gatt.GattCharacteristic;
import de.bravovia.android.bluetooth.gatt.GattDescriptor;
import de.bravovia.android.bluetooth.gatt.GattService;
import de.bravovia.common.log.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The ATT exchange itself is driven from run, while the public request methods shown here only
 * enqueue commands or read the discovered maps.
 */
public class SensorBluetoothThread extends Thread {

    //ATT Opcode Types
    final byte ATT_ERROR_RESPONSE = 0x01;
    final char OP_EXCHANGE_MTU_REQ = 0x02;
    final char OP_EXCHANGE_MTU_RSP = 0x03;
    final char OP_FIND_INFO_REQ = 0x04;
    final char OP_FIND_INFO_RSP = 0x05;
    final char OP_FIND_BY_TYPE_REQ = 0x06;
    final char OP_FIND_BY_TYPE_RSP = 0x07;
    final char OP_READ_BY_TYPE_REQ = 0x08;
    final char OP_READ_BY_TYPE_RSP = 0x09;
    final char OP_READ_REQ = 0x0A;
    final char OP_READ_RSP = 0x0B;
    final char OP_READ_BLOB_REQ = 0x0C;
    final char OP_READ_BLOB_RSP = 0x0D;
    final char OP_READ_MULTIPLE_REQ = 0x0E;
    final char OP_READ_MULTIPLE_RSP = 0x0F;
    final char OP_READ_BY_GROUP_REQ = 0x10;
    final char OP_READ_BY_GROUP_RSP = 0x11;
    final char OP_WRITE_REQ = 0x12;
    final char OP_WRITE_RSP = 0x13;
    final char OP_PREPARE_WRITE_REQ = 0x16;
    final char OP_PREPARE_WRITE_RSP = 0x17;
    final char OP_EXECUTE_WRITE_REQ = 0x18;
    final char OP_EXECUTE_WRITE_RSP = 0x19;
    final char OP_HANDLE_VALUE_NTF = 0x1B;
    final char OP_HANDLE_VALUE_IND = 0x1D;
    final char OP_HANDLE_VALUE_CFM = 0x1E;
    final char OP_WRITE_CMD = 0x52;
    final char OP_SIGNED_WRITE_CMD = 0xD2;


    //registered Attributes
    final int TYPE_PRIMARY_SERVICE = 0x2800;
    /**
     * Attribute type values sent as the type field of a Read By Type request;
     * sendReadByTypeRequest also picks gattState from them.
     */
    final int TYPE_SECONDARY_SERVICE = 0x2801;
    final int TYPE_INCLUDE = 0x2802;
    final int TYPE_CHARACTERISTIC = 0x2803;
    final int TYPE_CLIENT_CHAR_CONFIG = 0x2902;

    /**
     * 16-bit UUIDs from responses are widened by OR-ing them into bits 32 to 47 of this UUID's
     * high half, e.g. 0x2A37 gives 00002A37-0000-1000-8000-00805F9B34FB.
     */
    final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");
    /**
     * Given to each client configuration descriptor created during discovery.
     */
    final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /**
     * When set, the connection attempts in the constructor are aborted.
     */
    volatile boolean closing = false;
    /**
     * Time of the last loop pass that saw a non-IDLE ATT state; run keeps fast polling for one
     * second after it.
     */
    long lastActivityTime;
    BroadcastReceiver aclReceiver;
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private final Context context;
    BluetoothDevice device;
    private LinkedList<AttListener> listeners;
    volatile boolean running;
    /**
     * Per-frame exchange state: TX_PREPARED while txBuffer holds a frame to send, W4_RESPONSE
     * while a reply is awaited, IDLE otherwise.
     */
    private ATT_State attState;
    /**
     * Holds one outgoing frame: start byte 0xA5, opcode, payload length, payload, then a trailing
     * zero byte; frames are built in place, so only one can be prepared at a time.
     */
    private byte[] txBuffer;
    /**
     * Holds one incoming frame with the same layout; its 100 bytes cap the accepted payload at 96.
     */
    private byte[] rxBuffer;
    private int packetCount;
    private long startTime;
    /**
     * Each discovered service mapped to its declaration handle, in discovery order; readService
     * relies on that order to find where a service ends.
     */
    private LinkedHashMap<GattService, Integer> services = new LinkedHashMap<>();
    /**
     * Each characteristic mapped to its handle range: min is the declaration handle, max the last
     * handle before the next characteristic (or the service end), and valueHandle is where reads
     * and writes go.
     */
    private LinkedHashMap<GattCharacteristic, IntRange> characteristics = new LinkedHashMap<>();
    /**
     * Each client configuration descriptor mapped to its own handle, which setNotification writes
     * to.
     */
    private LinkedHashMap<GattDescriptor, Integer> descriptorHandles = new LinkedHashMap<>();
    /**
     * True while a Read By Type chain is running; it makes isIdle report busy and keeps a
     * notification from ending the wait for the pending response.
     */
    private boolean discovering = false;
    /**
     * Commands from other threads; bounded at 1000 so put blocks when full, and run takes one only
     * while the ATT state is IDLE.
     */
    private LinkedBlockingQueue<AttCommand> requestQueue = new LinkedBlockingQueue<>(1000);
    /**
     * Set to request shutdown; run closes the socket only after requestQueue has drained.
     */
    volatile boolean disconnected;
    /**
     * Write requests awaiting OP_WRITE_RSP, paired with responses first in, first out.
     */
    private Queue<WriteRequest> writeQueue = new LinkedList<>();
    /**
     * Chooses a 10 ms rather than a 100 ms idle sleep in run.
     */
    boolean fastPolling = true;
    /**
     * Gate for passing notifications to listeners, set through setEstablished.
     */
    private boolean notificationsEnabled;
    /**
     * Which discovery step the pending Read By Type request belongs to; it decides how an
     * OP_READ_BY_TYPE_RSP or an error response is read.
     */
    private volatile GATT_State gattState;


    /**
     * Connects before returning, so a constructed thread already has open streams; if every
     * attempt fails, the ACL receiver is unregistered again and an IOException is thrown.
     */
    public SensorBluetoothThread(Context ctx, BluetoothDevice device, AttListener listener)
            throws IOException {
        this.context = ctx;
        closing = false;
        listeners = new LinkedList<>();
        listeners.add(listener);
        // Registered before connecting so that a drop during the attempts is already seen; the
        // failure path below unregisters it again.
        aclReceiver = registerAclReceiver(ctx);
        this.setName("BT-Thread");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The socket is made from the adapter's own device object for that address rather than
        // from the one passed in.
        this.device = adapter.getRemoteDevice(device.getAddress());


        BluetoothSocket s = null;
        // With the post-decrement in the loop test, tries reads 3, 2, 1, 0 inside the body, giving
        // four attempts; a failure on the last one sees tries == 0 and throws.
        int tries = 4;

        while (tries-- > 0) {
            // From API 18 the secure RFCOMM socket is used and below that the insecure one; both
            // use the same service UUID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                s = this.device.createRfcommSocketToServiceRecord(
                        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            } else {
                s = this.device.createInsecureRfcommSocketToServiceRecord(
                        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            }

            try {
                s.connect();
                break;
            } catch (IOException e) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException one) {
                    // An interrupt ends the retries, because tries 0 makes the check below throw
                    // at once.
                    tries = 0;
                }
                // Each failed socket is closed before a new one is made.
                s.close();

                // closing lets another thread cancel the remaining attempts, but it is only
                // checked after a failed attempt and its half-second pause.
                if (tries == 0 || closing) {
                    ctx.unregisterReceiver(aclReceiver);
                    throw new IOException(
                            "Could not connect to sensor after 4 tries. " + "OriginalMessage: "
                                    + e.getMessage());
                } else {
                    AppLog.debug("BravoviaSensorBTInterface",
                            "Connection failed, trying " + tries + " more time(s)");
                }
            }
        }

        this.socket = s;
        outputStream = this.socket.getOutputStream();
        inputStream = this.socket.getInputStream();
        running = true;
        attState = ATT_State.IDLE;
        // Both buffers are 100 bytes, so a frame can carry at most 96 payload bytes plus its 4
        // framing bytes.
        txBuffer = new byte[100];
        rxBuffer = new byte[100];
        packetCount = 0;
        // startTime is the base for the packets-per-second figure logged in run.
        startTime = System.currentTimeMillis();
        discovering = false;
        disconnected = false;
        // Listeners hear of the connection before the thread is started, so nothing has been sent
        // yet.
        notifyConnected();
        this.setPriority(Thread.MAX_PRIORITY);
    }


    /**
     * Called when the primary service search ends on an error response; it first tells listeners
     * that discovery finished, then logs each service with its declaration handle and any
     * characteristics already attached.
     */
    private void logPrimaryServices() {

        for (AttListener listener : listeners) {
            listener.onServicesDiscovered(this, 0);
        }

        AppLog.verbose("BravoviaSensorBTInterface", "Found Primary Services:");

        for (Map.Entry<GattService, Integer> pairs : services.entrySet()) {
            AppLog.debug("BravoviaSensorBTInterface",
                    pairs.getKey().getUuid().toString() + " : " + pairs.getValue());
            for (GattCharacteristic characteristic : pairs.getKey().getCharacteristics()) {
                AppLog.debug("BravoviaSensorBTInterface", "\t" + characteristic.getUuid());
            }
        }
    }


    /**
     * Read under the lock of the current attState value, matching setAttState.
     */
    private ATT_State getAttState() {
        synchronized (attState) {
            return attState;
        }
    }


    private void notifyConnected() {

        for (AttListener listener : listeners) {
            listener.onConnectionStateChange(this, 0, 2);
        }
    }


    /**
     * Reports the final state to listeners and unregisters the ACL receiver; run calls it once the
     * loop is ending, after the socket has been closed.
     */
    private void cleanup() {

        AppLog.warning("BravoviaSensorBTInterface",
                "Sensor Interface Thread finished, probably disconnect or close");

        for (AttListener listener : listeners) {
            listener.onConnectionStateChange(this, 0, 0);
        }
        this.context.unregisterReceiver(aclReceiver);
    }


    /**
     * Tells listeners the link is going down; the socket is not closed here.
     */
    final void notifyDisconnecting() {

        for (AttListener listener : listeners) {
            listener.onConnectionStateChange(this, 0, 3);
        }
    }


    /**
     * Returns a copy taken under the services lock, so callers can iterate it while discovery adds
     * entries.
     */
    public List<GattService> getServices() {
        synchronized (services) {
            return new LinkedList<>(services.keySet());
        }
    }


    public synchronized boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }


    /**
     * True only while the socket reports connected, the loop is running and no disconnect is
     * pending; a requested disconnect makes this false at once even though the socket closes
     * later.
     */
    public boolean isConnected() {
        return (socket != null && socket.isConnected() && running && !disconnected);
    }


    /**
     * True when nothing is in flight, meaning no discovery step, no pending ATT exchange and no
     * queued command; once the loop has stopped it is always true.
     */
    public boolean isIdle() {
        synchronized (attState) {
            return (gattState == GATT_State.IDLE && attState == ATT_State.IDLE &&
                    requestQueue.isEmpty() && !discovering) || !running;
        }
    }


    /**
     * Each pass reads the ATT state and does one step: in IDLE it closes, starts reading or runs
     * the next command; in W4_RESPONSE it reads and handles one frame; in TX_PREPARED it writes
     * txBuffer. An IOException ends the loop like a disconnect, while other exceptions are dropped
     * and the same state is tried again on the next pass.
     */
    @Override
    public void run() {
        // The last Read By Type command taken from the queue; discovery responses read its service
        // and end handle, so it stays in use for its whole chain of follow-up requests.
        ReadByTypeRequest request = null;
        while (running) {

            // A socket that no longer reports connected is handled like disconnect(), and the IDLE
            // branch then closes once the queue is empty.
            if (!socket.isConnected()) {
                setAttState(ATT_State.IDLE);
                disconnected = true;
                notifyDisconnecting();
            }

            try {
                ATT_State state = getAttState();
                long currentTime = System.currentTimeMillis();

                //poll faster while there was ATT traffic within the last second
                if (state != ATT_State.IDLE) {
                    lastActivityTime = currentTime;
                    fastPolling = true;
                } else if (currentTime - lastActivityTime > 1000) {
                    fastPolling = false;
                }

                switch (state) {

                    case IDLE:
                        AttCommand attCommand;
                        boolean queueEmpty = requestQueue.isEmpty();

                        // A requested disconnect waits for the queue to drain, so commands queued
                        // before it are still sent; clearing running ends the loop after this
                        // pass.
                        if (queueEmpty && disconnected) {
                            disconnected = false;
                            running = false;
                            socket.getOutputStream().flush();
                            socket.close();
                            AppLog.debug("BravoviaSensorBTInterface", "Disconnecting Sensor");
                            cleanup();
                        } else if (inputStream.available() > 0) {
                            setAttState(ATT_State.W4_RESPONSE);
                        }
                        else if (queueEmpty) {
                            try {
                                // Sleeps 10 ms within one second of traffic and 100 ms after that;
                                // an interrupt leaves the switch, and the loop polls again.
                                if (fastPolling) Thread.sleep(10);
                                else Thread.sleep(100);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }

                        else {
                            // take does not block, since the queue was just seen non-empty and run
                            // is the only place that takes from it.
                            attCommand = requestQueue.take();

                            // Kept for parsing the later discovery responses; other commands leave
                            // the previous request in place.
                            if (attCommand instanceof ReadByTypeRequest) {
                                request = (ReadByTypeRequest) attCommand;
                            }

                            // execute runs on this thread; the send methods below only fill
                            // txBuffer and switch to TX_PREPARED, so any frame they prepare goes
                            // out on a later pass.
                            attCommand.execute();
                        }
                        break;


                    // A frame is read in three blocking steps: the 3-byte header, the payload of
                    // the length it gives, then the trailing byte; two seconds of silence in any
                    // step count as a lost link.
                    case W4_RESPONSE: {

                        if (readBlocking(inputStream, rxBuffer, 0, 3)) {
                            setAttState(ATT_State.IDLE);
                            disconnected = true;
                            continue;
                        }


                        // The cast to char sign-extends, so a length byte of 0x80 or more becomes
                        // 0xFF80 or more and is rejected by the check below rather than going
                        // negative.
                        int packet_length = (char) rxBuffer[2];

                        //header, payload and trailing byte have to fit into the receive buffer
                        if (packet_length > rxBuffer.length - 4) {
                            // With the 100-byte buffer the largest accepted length is 96: payload
                            // at rxBuffer[3] to [98] and the trailing byte at [99].
                            AppLog.error("BravoviaSensorBTInterface",
                                    "Received packet with invalid length " + packet_length);
                            setAttState(ATT_State.IDLE);
                            disconnected = true;
                            continue;
                        }

                        // For a length of 0 readBlocking returns at once, and only the trailing
                        // byte is read.
                        if (readBlocking(inputStream, rxBuffer, 3, packet_length)) {
                            setAttState(ATT_State.IDLE);
                            disconnected = true;
                            continue;
                        }

                        //read the trailing byte
                        if (readBlocking(inputStream, rxBuffer, 3 + packet_length, 1)) {
                            setAttState(ATT_State.IDLE);
                            disconnected = true;
                            continue;
                        }

                        // Most replies below carry a handle, least significant byte first, at
                        // rxBuffer[3] and [4], with any value bytes starting at rxBuffer[5].
                        switch (rxBuffer[1]) {
                            case ATT_ERROR_RESPONSE:
                                //an error on a Read By Type request ends the running discovery,
                                //but a failed descriptor lookup resumes the characteristic search
                                if (rxBuffer[3] == OP_READ_BY_TYPE_REQ) {
                                    switch (gattState) {
                                        // No further service was found, so the search is complete
                                        // and listeners hear of it through logPrimaryServices.
                                        case DISCOVER_PRIMARY_SERVICES:
                                            gattState = GATT_State.IDLE;
                                            logPrimaryServices();
                                            discovering = false;
                                            break;
                                        // No further characteristic lies in the range of the
                                        // request's service, so that service's search is complete.
                                        case DISCOVER_CHARACTERISTICS:
                                            gattState = GATT_State.IDLE;
                                            logCharacteristics(request.getService());
                                            discovering = false;
                                            break;
                                        // The search resumes at the last characteristic's
                                        // declaration handle plus one, e.g. 0x0010 gives 0x0011;
                                        // continue skips the IDLE below, because a new frame is
                                        // now prepared.
                                        case DISCOVER_CHARACTERISTIC_CONFIGURATION: {
                                            // No client configuration descriptor follows the last
                                            // characteristic; the characteristic search resumes
                                            // after that declaration.
                                            IntRange lastRange = null;
                                            for (IntRange range : characteristics.values()) {
                                                lastRange = range;
                                            }
                                            // Set to IDLE first so that sendReadByTypeRequest does
                                            // not log its not-IDLE error.
                                            setAttState(ATT_State.IDLE);
                                            sendReadByTypeRequest(lastRange.min + 1,
                                                    request.getEndHandle(), TYPE_CHARACTERISTIC);
                                            continue;
                                        }
                                        // An error arriving with no discovery step in progress is
                                        // logged and gattState is reset.
                                        default:
                                            AppLog.error("BravoviaSensorBTInterface",
                                                    "Gatt Discover Services/Characteristics Error, " +
                                                            "gatt_state was: " + gattState);
                                            gattState = GATT_State.IDLE;
                                            break;
                                    }
                                }
                                setAttState(ATT_State.IDLE);
                                break;


                            case OP_HANDLE_VALUE_NTF: {
                                // Looked up by value handle, so a notification for an unknown
                                // handle is read but dropped; the value is the payload minus its 2
                                // handle bytes, e.g. length 6 gives 4 bytes from rxBuffer[5].
                                GattCharacteristic characteristic = findCharacteristicByValueHandle(
                                        uint16(rxBuffer, 3));
                                if (characteristic != null && packet_length >= 2) {
                                    byte[] bytes = new byte[packet_length - 2];
                                    System.arraycopy(rxBuffer, 5, bytes, 0, bytes.length);
                                    characteristic.setValue(bytes);
                                    notifyNotification(characteristic);
                                }

                                // During discovery a notification can arrive ahead of the awaited
                                // response, so the state stays W4_RESPONSE to read that response
                                // next.
                                if (discovering) {
                                    setAttState(ATT_State.W4_RESPONSE);
                                    break;
                                } else {
                                    setAttState(ATT_State.IDLE);
                                    break;
                                }
                            }


                            case OP_WRITE_RSP: {
                                // The head of writeQueue is paired with this response and removed
                                // either way; onWritten runs only if its handle matches and it was
                                // not already handled.
                                Integer handle = uint16(rxBuffer, 3);
                                GattCharacteristic characteristic = findCharacteristicByValueHandle(handle);
                                WriteRequest request1 = writeQueue.remove();

                                if (handle.intValue() == request1.getHandle() && !request1.isHandled()) {
                                    request1.onWritten();
                                }

                                // Listeners hear only of writes to a known characteristic value
                                // handle, so a descriptor write is not reported here.
                                if (characteristic != null) {
                                    notifyCharacteristicWritten(characteristic);
                                }
                                setAttState(ATT_State.IDLE);
                                break;
                            }


                            case OP_READ_RSP: {
                                // Handled like a notification, except that listeners get
                                // onCharacteristicRead and the state always returns to IDLE.
                                GattCharacteristic characteristic = findCharacteristicByValueHandle(
                                        uint16(rxBuffer, 3));
                                if (characteristic != null && packet_length >= 2) {
                                    byte[] bytes = new byte[packet_length - 2];
                                    System.arraycopy(rxBuffer, 5, bytes, 0, bytes.length);
                                    characteristic.setValue(bytes);
                                    notifyCharacteristicRead(characteristic);
                                }

                                setAttState(ATT_State.IDLE);
                                break;
                            }


                            //response to a Read By Type request
                            case OP_READ_BY_TYPE_RSP:

                                // Any Read By Type response marks discovery as active, even one
                                // arriving when none was expected.
                                discovering = true;
                                switch (gattState) {
                                    case IDLE:
                                        AppLog.error("BravoviaSensorBTInterface",
                                                "Received ATT_READ_BY_TYPE_RESPONSE when not expecting it");
                                        break;
                                    case DISCOVER_PRIMARY_SERVICES:
                                        // A service entry is the 2-byte declaration handle
                                        // followed by the UUID, so length 18 means a 16-byte UUID
                                        // and length 4 means a 2-byte one.
                                        if (packet_length == 18) //128bit UUID
                                        {
                                            int handle = uint16(rxBuffer, 3);
                                            long sb = 0;
                                            long lsb = 0;

                                            // The UUID arrives least significant byte first:
                                            // rxBuffer[5] to [12] build the low 64 bits and [13]
                                            // to [20] the high 64, with each byte shifted by 8
                                            // times its position.
                                            for (int i = 0; i < 16; i++) {
                                                if (i < 8) {
                                                    lsb |= ((long) rxBuffer[i + 5] & 0xFF) << (8 * i);
                                                } else {
                                                    sb |= ((long) rxBuffer[i + 5] & 0xFF) <<
                                                            (8 * (i - 8));
                                                }
                                            }

                                            UUID charUuid = new UUID(sb, lsb);
                                            GattService service = new GattService(charUuid, 0);
                                            AppLog.debug("BravoviaSensorBTInterface",
                                                    "Found Primary Service with Hanlde " + handle);
                                            synchronized (services) {
                                                // Written under the lock because getServices,
                                                // getService and readService read this map from
                                                // other threads.
                                                services.put(service, handle);
                                            }

                                        } else if (packet_length == 4)// 16bit UUID
                                        {

                                            int handle = uint16(rxBuffer, 3);
                                            // E.g. rxBuffer[5] and [6] holding 0D 18 give 0x180D
                                            // and so 0000180D-0000-1000-8000-00805F9B34FB.
                                            UUID charUuid = new UUID(
                                                    BASE_UUID.getMostSignificantBits() | ((long) uint16(rxBuffer, 5) << 32),
                                                    BASE_UUID.getLeastSignificantBits()
                                            );

                                            GattService service = new GattService(charUuid, 0);
                                            synchronized (services) {
                                                services.put(service, handle);
                                            }

                                        } else {
                                            // On an unexpected length no follow-up request is
                                            // sent, and the search stops here.
                                            AppLog.error("BravoviaSensorBTInterface",
                                                    "Discover Primary Services Error, " +
                                                            "wrong length " + packet_length);
                                            setAttState(ATT_State.IDLE);
                                            break;

                                        }
                                        setAttState(ATT_State.IDLE);
                                        // Each response yields one service, and the next request
                                        // starts just past its handle, e.g. a service at 0x0001
                                        // leads to a search of 0x0002 to 0xFFFF; the chain ends
                                        // with an error response.
                                        sendReadByTypeRequest(
                                                uint16(rxBuffer, 3) + 1,
                                                0xFFFF, TYPE_PRIMARY_SERVICE);
                                        break;

                                    case DISCOVER_CHARACTERISTICS:
                                        Integer characteristicsValueHandle;
                                        Integer handle;
                                        GattCharacteristic characteristic;

                                        handle = uint16(rxBuffer, 3);
                                        Integer endHandle;

                                        // An entry is the declaration handle (rxBuffer[3] and
                                        // [4]), properties ([5]), value handle ([6] and [7],
                                        // little-endian) and a UUID from [8]: 7 bytes with a
                                        // 2-byte UUID, 21 with a 16-byte one.
                                        if (packet_length == 7)// 16bit UUID
                                        {
                                            // E.g. bytes 0E 00 at rxBuffer[6] and [7] give value
                                            // handle 0x000E.
                                            characteristicsValueHandle =
                                                    (((char) rxBuffer[7]) & 0xFF) << 8 |
                                                            (((char) rxBuffer[6]) & 0xFF);
                                            char properties = (char) rxBuffer[5];

                                            UUID uuid = new UUID(
                                                    BASE_UUID.getMostSignificantBits() |
                                                            ((long) uint16(rxBuffer, 8) << 32),
                                                    BASE_UUID.getLeastSignificantBits()
                                            );

                                            characteristic =
                                                    new GattCharacteristic(uuid, properties, 0);

                                            request.getService().addCharacteristic(characteristic);

                                            // The previously found characteristic is the last key
                                            // of the insertion-ordered map; its range is cut to
                                            // end just before this declaration, e.g. a new
                                            // declaration at 0x0010 sets the previous max to
                                            // 0x000F.
                                            GattCharacteristic lastCharacteristic = null;
                                            for (GattCharacteristic tmp : characteristics.keySet()) {
                                                lastCharacteristic = tmp;
                                            }
                                            if (lastCharacteristic != null) {
                                                characteristics.get(lastCharacteristic).setMax(handle - 1);
                                            }

                                            // The new range runs to the request's end handle until
                                            // a later characteristic narrows it.
                                            characteristics.put(characteristic, new IntRange(
                                                    handle, request.endHandle,
                                                    characteristicsValueHandle
                                            ));
                                        } else if (packet_length == 21) {
                                            characteristicsValueHandle =
                                                    (((char) rxBuffer[7]) & 0xFF) << 8 |
                                                            (((char) rxBuffer[6]) & 0xFF);
                                            char properties = (char) rxBuffer[5];

                                            long sb=0;
                                            long lsb=0;

                                            // Same byte order as for services, but the UUID starts
                                            // at rxBuffer[8], after the properties and value
                                            // handle.
                                            for (int i = 0; i < 16; i++) {
                                                if (i < 8) {
                                                    lsb |= ((long) rxBuffer[i + 8] & 0xFF) << (i * 8);
                                                } else {
                                                    sb |= ((long) rxBuffer[i + 8] & 0xFF) << ((i - 8) * 8);
                                                }
                                            }

                                            UUID charUuid = new UUID(sb, lsb);
                                            characteristic =
                                                    new GattCharacteristic(charUuid, properties, 0);

                                            request.getService().addCharacteristic(characteristic);

                                            GattCharacteristic lastCharacteristic = null;
                                            for (GattCharacteristic tmp : characteristics.keySet()) {
                                                lastCharacteristic = tmp;
                                            }

                                            // Here the previous range is narrowed only when that
                                            // characteristic belongs to the service being read.
                                            if (lastCharacteristic != null &&
                                                    request.getService().getCharacteristics().contains(
                                                            lastCharacteristic)) {
                                                characteristics.get(lastCharacteristic).setMax(handle - 1);
                                            }

                                            characteristics.put(characteristic, new IntRange(
                                                    handle,
                                                    request.endHandle,
                                                    characteristicsValueHandle
                                            ));
                                        } else {
                                            AppLog.error("BravoviaSensorBTInterface",
                                                    "Discover Characteristics Error, wrong length: " +
                                                            packet_length);
                                            setAttState(ATT_State.IDLE);
                                            // An entry of unexpected length is skipped, and the
                                            // search goes on just past its declaration handle.
                                            sendReadByTypeRequest(handle + 1,
                                                    request.getEndHandle(), TYPE_CHARACTERISTIC);
                                            break;
                                        }
                                        setAttState(ATT_State.IDLE);
                                        // endHandle is the service's end, so both follow-up
                                        // searches stay within the service.
                                        endHandle = request.getEndHandle();

                                        //characteristics that can notify get their client configuration looked up
                                        if ((characteristic.getProperties() & 0x10) > 0) {
                                            // Property bit 0x10, which logCharacteristics prints
                                            // as PROPERTY_NOTIFY, sends the search to the
                                            // descriptors after this declaration, e.g. 0x000E to
                                            // 0x001F after a declaration at 0x000D.
                                            sendReadByTypeRequest(
                                                    handle + 1, endHandle,
                                                    TYPE_CLIENT_CHAR_CONFIG);
                                        } else {
                                            sendReadByTypeRequest(
                                                    handle + 1, endHandle, TYPE_CHARACTERISTIC);
                                        }

                                        break;

                                    case DISCOVER_CHARACTERISTIC_CONFIGURATION:
                                        // The entry is the descriptor handle and its 2-byte value,
                                        // so a valid one has length 4.
                                        Integer uuid_handle = uint16(rxBuffer, 3);

                                        if (packet_length == 4) {
                                            GattDescriptor descriptor = new GattDescriptor(CLIENT_CONFIG_UUID, 0);

                                            GattCharacteristic lastCharacteristic = null;

                                            for (GattCharacteristic tmp : characteristics.keySet()) {
                                                lastCharacteristic = tmp;
                                            }

                                            // The descriptor goes to the most recently found
                                            // characteristic, provided that characteristic belongs
                                            // to the service being read.
                                            if (lastCharacteristic != null &&
                                                    request.getService().getCharacteristics().contains(
                                                            lastCharacteristic)) {
                                                lastCharacteristic.addDescriptor(descriptor);
                                                descriptorHandles.put(descriptor, uuid_handle);
                                            }
                                        } else {
                                            AppLog.error("BravoviaSensorBTInterface",
                                                    "Discover Characteristics Configuration " +
                                                            "Error, wrong length: " + packet_length);
                                        }
                                        setAttState(ATT_State.IDLE);
                                        int endHandle1 = request.getEndHandle();
                                        // The characteristic search continues after the descriptor
                                        // whether or not the entry was valid, e.g. a descriptor at
                                        // 0x000F resumes at 0x0010.
                                        sendReadByTypeRequest(
                                                uuid_handle + 1, endHandle1,
                                                TYPE_CHARACTERISTIC);
                                        break;
                                }
                                break;


                            // Any other opcode is read in full and ignored.
                            default:
                                setAttState(ATT_State.IDLE);
                                break;
                        }
                        break;
                    }


                    case TX_PREPARED:
                        try {
                            // E.g. a read request with a payload of 2 writes 6 bytes.
                            int length = txBuffer[2] + 4; //payload plus the 4 framing bytes
                            outputStream.write(txBuffer, 0, length);
                        } catch (IOException e) {
                            // A failed write drops the frame and starts the deferred shutdown.
                            AppLog.warning("BravoviaSensorBTInterface",
                                    "Write Exception, probably sensor disconnected");
                            setAttState(ATT_State.IDLE);
                            disconnected = true;
                            break;
                        }

                        //write commands are sent without a flush
                        if (txBuffer[1] != OP_WRITE_CMD) {
                            outputStream.flush();
                        }

                        // E.g. 100 packets 2000 ms after connecting logs 50 packets per second.
                        packetCount++;
                        if (packetCount % 100 == 0) {
                            AppLog.debug("BravoviaSensorBTInterface",
                                    "Count: " + packetCount + " Packets/s: " +
                                            (float) packetCount / (System.currentTimeMillis() - startTime) * 1000.0);
                        }

                        //requests wait for a response, everything else is done
                        switch (txBuffer[1]) {
                            case OP_READ_BY_TYPE_REQ:
                            case OP_READ_REQ:
                            case OP_WRITE_REQ:
                                setAttState(ATT_State.W4_RESPONSE);
                                break;
                            default:
                                setAttState(ATT_State.IDLE);
                                break;
                        }
                        break;

                }
            } catch (IOException e) {
                // The stream has failed, so the connection ends as on a disconnect.
                AppLog.warning("BravoviaSensorBTInterface",
                        "Stream Exception, probably sensor disconnected");
                // running is cleared here, so the loop ends after this pass even with commands
                // still queued.
                running = false;
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                cleanup();
            } catch (Exception e) {
                // ignored, the loop goes on with the current state
            }
        }
    }


    public BluetoothDevice getDevice() {
        return device;
    }


    private void notifyCharacteristicRead(GattCharacteristic characteristic) {
        for (AttListener listener : listeners) {
            listener.onCharacteristicRead(this, characteristic, 0);
        }
    }


    /**
     * Clears all discovery results, then queues a primary service search over handles 1 to 0xFFFF;
     * returns true once queued and false if the calling thread is interrupted, and throws when the
     * socket is missing or closed.
     */
    public boolean discoverServices() throws IOException {

        if (socket == null || !socket.isConnected()) {
            throw new IOException("Bluetooth Device not connected or not existing");
        }

        synchronized (this.services) {
            services.clear();
            characteristics.clear();
            descriptorHandles.clear();
        }

        // A null service is fine for this request, because the primary service branches of run
        // never read the request's service.
        ReadByTypeRequest request =
                new ReadByTypeRequest(this, null, 1, 0xFFFF, TYPE_PRIMARY_SERVICE);
        try {
            requestQueue.put(request);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }


    private void notifyCharacteristicWritten(GattCharacteristic characteristic) {
        for (AttListener listener : listeners) {
            listener.onCharacteristicWrite(this, characteristic, 0);

        }
    }


    /**
     * Turns forwarding of notifications to listeners on or off; incoming values are still stored
     * in the characteristic either way.
     */
    public synchronized void setEstablished(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }


    /**
     * Write responses are paired with the head of this queue in order; a warning is logged when
     * two or more requests are already waiting.
     */
    protected void enqueueWrite(WriteRequest writeRequest) {
        if (writeQueue.size() > 1) {
            AppLog.warning("BravoviaSensorBTInterface",
                    "Adding new Write Request before last one was handled");
        }
        writeQueue.add(writeRequest);
    }


    /**
     * Only marks the link for shutdown; run closes the socket after the queued commands have gone
     * out, and nothing here throws the declared IOException.
     */
    public void disconnect() throws IOException {
        disconnected = true;
        notifyDisconnecting();
    }


    /**
     * Queues a write of length bytes to the characteristic's value handle; c must come from
     * discovery, since the handle is taken from its entry in characteristics. Returns false if
     * interrupted.
     */
    public boolean writeCharacteristic(GattCharacteristic c, byte[] bytes, int length) {
        Integer handle;
        synchronized (characteristics) {
            handle = characteristics.get(c).valueHandle;
        }

        WriteCommand writeRequest = new WriteCommand(this, handle, bytes, length);
        try {
            requestQueue.put(writeRequest);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }


    private void notifyNotification(GattCharacteristic characteristic) {
        if (!isNotificationsEnabled()) {
            return;
        }

        for (AttListener listener : listeners) {
            listener.onCharacteristicChanged(this, characteristic);
        }
    }


    /**
     * Queues a read of the value handle; the answer arrives as OP_READ_RSP, which stores the value
     * and calls onCharacteristicRead. c must come from discovery.
     */
    public boolean readCharacteristic(GattCharacteristic c) {

        Integer handle;

        synchronized (characteristics) {
            handle = characteristics.get(c).valueHandle;
        }

        ReadRequest readRequest = new ReadRequest(this, handle);
        try {
            requestQueue.put(readRequest);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }


    /**
     * Logs each characteristic of the service with its range and property bits, and reports any
     * whose value handle is not inside its range (min < valueHandle <= max), e.g. declaration
     * 0x000D, value 0x000E, end 0x000F passes.
     */
    private void logCharacteristics(GattService service) {
        AppLog.verbose("BravoviaSensorBTInterface",
                "Characteristics for Service: " + service.getUuid().toString());

        for (GattCharacteristic characteristic : service.getCharacteristics()) {
            StringBuilder sb = new StringBuilder();
            sb.append("\t" + characteristic.getUuid() + " | " + "sH: " +
                    characteristics.get(characteristic).min + " eH: " +
                    characteristics.get(characteristic).max +
                    " vH: " + characteristics.get(characteristic).valueHandle + " | ");

            sb.append("P: ");
            if ((characteristic.getProperties() & 0x1) == 0x1) {
                sb.append("PROPERTY_BROADCAST,");
            }
            if ((characteristic.getProperties() & 0x80) == 0x80) {
                sb.append("PROPERTY_EXTENDED_PROPS,");
            }
            if ((characteristic.getProperties() & 0x20) == 0x20) {
                sb.append("PROPERTY_INDICATE,");
            }
            if ((characteristic.getProperties() & 0x10) == 0x10) {
                sb.append("PROPERTY_NOTIFY,");
            }
            if ((characteristic.getProperties() & 0x2) == 0x2) {
                sb.append("PROPERTY_READ,");
            }
            if ((characteristic.getProperties() & 0x40) == 0x40) {
                sb.append("PROPERTY_SIGNED_WRITE,");
            }
            if ((characteristic.getProperties() & 0x8) == 0x8) {
                sb.append("PROPERTY_WRITE,");
            }
            if ((characteristic.getProperties() & 0x4) == 0x4) {
                sb.append("PROPERTY_WRITE_NO_RESPONSE,");
            }

            AppLog.debug("BravoviaSensorBTInterface", sb.toString());

            if (!(characteristics.get(characteristic).min <
                          characteristics.get(characteristic).valueHandle &&
                          characteristics.get(characteristic).valueHandle <=
                                  characteristics.get(characteristic).max)) {

                AppLog.error("BravoviaSensorBTInterface",
                        "Received erroneous CharacteristicDescriptor");
                ErrorReporter.report(
                        new IllegalStateException("Illiegal CharacteristicDescriptor: " +
                                                          sb.toString()));

            }

        }
    }


    /**
     * The unsigned little-endian 16-bit value at off and off + 1, as ATT handles and short UUIDs
     * are sent.
     */
    private static int uint16(byte[] buffer, int off) {
        // E.g. bytes 34 12 give 0x1234.
        return (buffer[off] & 0xFF) | ((buffer[off + 1] & 0xFF) << 8);
    }

    /**
     * Builds a write frame with the handle little-endian and the value after it; responseRequired
     * picks OP_WRITE_REQ, which then waits for OP_WRITE_RSP, over OP_WRITE_CMD, which does not
     * wait. length must be at most 94 so that the trailing byte still fits in txBuffer.
     */
    protected void sendWriteRequest(int value_handle, boolean responseRequired, byte[] bytes,
                                    int length) {

        txBuffer[0] = (byte) 0xA5;

        if (responseRequired) {
            txBuffer[1] = OP_WRITE_REQ;
        } else {
            txBuffer[1] = OP_WRITE_CMD;
        }

        txBuffer[2] = (byte) (2 + length); //payload length, without the 4 framing bytes
        txBuffer[3] = (byte) (value_handle & 0xFF);
        txBuffer[4] = (byte) ((value_handle >> 8) & 0xFF);

        for (int i = 0; i < length; i++) {
            txBuffer[i + 5] = bytes[i];
        }

        //trailing byte
        txBuffer[5 + length] = (byte) 0x00;

        // A frame prepared while not IDLE is only logged; it has already replaced what txBuffer
        // held.
        if (getAttState() != ATT_State.IDLE) {
            AppLog.error("BravoviaSensorBTInterface",
                    "Write request sent when not IDLE, att_state was: " + getAttState());
        }

        setAttState(ATT_State.TX_PREPARED);
    }


    /**
     * Builds a 6-byte read frame, e.g. handle 0x000E gives A5 0A 02 0E 00 00; run then waits for
     * OP_READ_RSP.
     */
    protected void sendReadRequest(int value_handle) {
        txBuffer[0] = (byte) 0xA5;
        txBuffer[1] = OP_READ_REQ;
        txBuffer[2] = 2; //payload length, without the 4 framing bytes
        txBuffer[3] = (byte) (value_handle & 0xFF);
        txBuffer[4] = (byte) ((value_handle >> 8) & 0xFF);
        txBuffer[5] = 0x00; //trailing byte

        if (getAttState() != ATT_State.IDLE) {
            AppLog.error("BravoviaSensorBTInterface",
                    "Read by Type request sent when not IDLE, att_state was " + getAttState());
        }

        setAttState(ATT_State.TX_PREPARED);
    }


    /**
     * Builds a Read By Type frame with start, end and type each little-endian, and sets gattState
     * from the type so that run knows how to parse the reply; discovering is set here and is
     * cleared only when a service or characteristic search ends on an error response.
     */
    protected void sendReadByTypeRequest(int startHandle, int endHandle, int attribute_type) {

        txBuffer[0] = (byte) 0xA5;
        txBuffer[1] = OP_READ_BY_TYPE_REQ;
        txBuffer[2] = 6; //payload length, without the 4 framing bytes
        txBuffer[3] = (byte) (startHandle & 0xFF);
        txBuffer[4] = (byte) ((startHandle >> 8) & 0xFF);
        txBuffer[5] = (byte) (endHandle & 0xFF);
        txBuffer[6] = (byte) ((endHandle >> 8) & 0xFF);
        txBuffer[7] = (byte) (attribute_type & 0xFF);
        txBuffer[8] = (byte) ((attribute_type >> 8) & 0xFF);
        txBuffer[9] = 0x00; //trailing byte

        if (attribute_type == TYPE_PRIMARY_SERVICE) {
            gattState = GATT_State.DISCOVER_PRIMARY_SERVICES;
        } else if (attribute_type == TYPE_CHARACTERISTIC) {
            gattState = GATT_State.DISCOVER_CHARACTERISTICS;
        } else if (attribute_type == TYPE_CLIENT_CHAR_CONFIG) {
            gattState = GATT_State.DISCOVER_CHARACTERISTIC_CONFIGURATION;

        } else {
            AppLog.error("BravoviaSensorBTInterface",
                    "ERROR: Not supported Read By Type attribute type");
        }

        if (getAttState() != ATT_State.IDLE) {
            AppLog.error("BravoviaSensorBTInterface",
                    "Read by Type request sent when not IDLE, att_state was " + getAttState());
        }

        discovering = true;

        setAttState(ATT_State.TX_PREPARED);
    }


    /**
     * For a characteristic with property bit 0x10, finds the first recorded descriptor whose
     * handle the characteristic's range contains, sets its value and queues a 2-byte write to it;
     * other characteristics, or ones with no such descriptor, are left alone. The characteristic
     * must come from discovery, since its range is looked up.
     */
    public void setNotification(GattCharacteristic characteristic, boolean enabled) {


        if ((characteristic.getProperties() & 0x10) > 0) {


            for (GattDescriptor descriptor : descriptorHandles.keySet()) {

                Integer valueHandle = descriptorHandles.get(descriptor);


                if (characteristics.get(characteristic).contains(valueHandle)) {

                    if (enabled) {
                        descriptor.setValue(GattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    } else {
                        descriptor.setValue(GattDescriptor.DISABLE_VALUE);
                    }

                    WriteCommand writeRequest = new WriteCommand(this, valueHandle,
                                                                 descriptor.getValue(), 2);

                    try {
                        requestQueue.put(writeRequest);
                    } catch (InterruptedException e) {

                    }

                    break;
                }
            }
        }
    }


    /**
     * Finds the service in discovery order and queues a characteristic search from its declaration
     * handle to one before the next service's handle, or to 0xFFFF for the last; e.g. services at
     * 0x0001 and 0x000C give 0x0001 to 0x000B. An unknown service queues nothing.
     */
    public void readService(GattService service) {

        synchronized (services) {
            Iterator<GattService> it = services.keySet().iterator();
            while (it.hasNext()) {
                GattService serv = it.next();
                if (serv.equals(service)) {

                    Integer startHandle = services.get(serv);
                    Integer endHandle;
                    if (it.hasNext()) {
                        endHandle = services.get(it.next()) - 1;
                    } else {
                        endHandle = 0xFFFF;
                    }

                    ReadByTypeRequest readByRequest =
                            new ReadByTypeRequest(this, serv, startHandle, endHandle,
                                    TYPE_CHARACTERISTIC);
                    try {
                        requestQueue.put(readByRequest);
                    } catch (InterruptedException e) {
                    }
                    break;
                }
            }
        }
    }


    /**
     * Linear search comparing value handles; returns null when none matches, e.g. for a descriptor
     * handle.
     */
    private GattCharacteristic findCharacteristicByValueHandle(Integer valueHandle) {

        for (GattCharacteristic characteristic : characteristics.keySet()) {
            if (valueHandle.equals(characteristics.get(characteristic).valueHandle)) {
                return characteristic;
            }
        }

        return null;
    }


    /**
     * Returns the first service with an equal UUID, or null if there is none.
     */
    public GattService getService(UUID uuid) {
        synchronized (services) {
            for (GattService service : services.keySet()) {
                if (service.getUuid().equals(uuid)) {
                    return service;
                }
            }

            return null;
        }
    }


    /**
     * Reads length bytes into buffer at offset.
     * Returns true if no data arrived for 2 seconds, false once all bytes are read.
     */
    private boolean readBlocking(InputStream in, byte[] buffer, int offset, int length)
            throws IOException {
        int bytes_read = 0;
        int timeout = 2000;
        long startTime;

        // A zero-length read succeeds without touching the stream.
        if (length == 0) {
            return false;
        }

        startTime = System.currentTimeMillis();

        while (true) {
            // Polling available rather than blocking in read lets the timeout apply.
            if (in.available() == 0) {
                if ((System.currentTimeMillis() - startTime) > timeout) {
                    AppLog.warning("BravoviaSensorBTInterface", "ReadBlocking Timeout");
                    return true;
                } else {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                // The 2-second limit counts from the last arrival, so a slow but steady stream
                // never times out.
                startTime = System.currentTimeMillis();
                // Only the bytes still missing are requested, so read never writes past offset +
                // length.
                bytes_read += in.read(buffer, offset + bytes_read, (length - bytes_read));
            }

            if (bytes_read >= length) {
                return false;
            }
        }
    }


    /**
     * Written by run and by the send methods; setting TX_PREPARED is what hands a prepared frame
     * to run.
     */
    void setAttState(ATT_State state) {
        synchronized (attState) {
            attState = state;
        }
    }


    /**
     * The receiver is given this thread; it is unregistered again in the constructor's failure
     * path or in cleanup.
     */
    private BroadcastReceiver registerAclReceiver(Context context) {
        DisconnectReceiver disconnectReceiver = new DisconnectReceiver(this);
        context.registerReceiver(disconnectReceiver,
                new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED"));

        return disconnectReceiver;
    }

    /**
     * run moves TX_PREPARED to W4_RESPONSE for requests and otherwise to IDLE, and W4_RESPONSE
     * back to IDLE after a frame; IDLE goes straight to W4_RESPONSE when bytes arrive unasked.
     */
    enum ATT_State {
        IDLE,
        W4_RESPONSE,
        WRITE_RESPONSE,
        READ_RESPONSE,
        TX_PREPARED
    }


    /**
     * Set by sendReadByTypeRequest from the requested attribute type, and reset to IDLE when a
     * service or characteristic search ends on an error response.
     */
    enum GATT_State {
        IDLE,
        DISCOVER_PRIMARY_SERVICES,
        DISCOVER_CHARACTERISTICS,
        DISCOVER_CHARACTERISTIC_CONFIGURATION
    }
}
