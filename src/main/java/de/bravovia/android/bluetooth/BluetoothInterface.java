/*
 * Runs a worker thread that exchanges framed packets with a device over an RFCOMM Bluetooth
 * socket, driven by a small state machine. The public send methods fill the shared txBuffer and
 * set TX_PREPARED; run() writes that frame, counts it, notifies the listener, then moves to
 * W4_RESPONSE or IDLE by the frame's type byte. In W4_RESPONSE it parses a reply from rxBuffer;
 * each value reply is stored in readings and triggers a request for the next index, until an error
 * reply dumps the map. The thread must be started after construction, and close() stops it.
 */
package de.bravovia.android.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.res.AssetFileDescriptor;
import android.os.Build;

import de.bravovia.common.log.AppLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.zip.CRC32;

public class BluetoothInterface extends Thread {
	public interface UpdateCounterListener {
		public void onPacketCountChanged(int i);
	}

	UpdateCounterListener listener;
	/**
	 * Keyed by hex strings built from reply payloads; insertion order keeps the order in which
	 * values arrived, and put() overwrites a repeated key.
	 */
	LinkedHashMap<String, Integer> readings = new LinkedHashMap<>();
	enum State {IDLE, W4_RESPONSE, WRITE_RESPONSE, READ_RESPONSE, TX_PREPARED}

	final byte TYPE_REQUEST = 0x01;
	final byte TYPE_WRITE = 0x02;
	final byte TYPE_WRITE_NO_RESPONSE = 0x03;
	final byte TYPE_READ_RESPONSE = 0x11;
	final byte TYPE_WRITE_RESPONSE = 0x12;
	final byte TYPE_VALUE_REQUEST = 0x20;
	final byte TYPE_VALUE = 0x2A;
	final byte TYPE_ERROR = (byte) 0xFF;

	private BluetoothSocket socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private volatile boolean running;
	private State state;
	/**
	 * One 100-byte frame shared by every send method; a frame occupies payload length + 6 bytes,
	 * so a new one should be built only while IDLE.
	 */
	private byte [] txBuffer;
	private byte [] rxBuffer;
	private int packetCount;
	private long startTime;

	public BluetoothInterface(Activity cont, BluetoothDevice device) throws IOException {
		// Throws ClassCastException unless the Activity implements UpdateCounterListener; the
		// listener is later called from the worker thread.
		listener = (BluetoothInterface.UpdateCounterListener) cont;


		BluetoothSocket socketTmp;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			socketTmp = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		} else {
			socketTmp = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		}
		try {
			// An interrupt only ends this pause early; the connect still follows.
			sleep(500);
		} catch (InterruptedException e) {
		}

		try {
			socketTmp.connect();
		} catch (IOException e) {
			// A failure while closing is suppressed so that the caller receives the original
			// connect exception.
			try {
				socketTmp.close();
			} catch (IOException closeException) {
			}
			throw e;
		}
		socket = socketTmp;

		outputStream = socket.getOutputStream();
		inputStream = socket.getInputStream();
		running = true;
		state = State.IDLE;
		txBuffer = new byte[100];
		rxBuffer = new byte[100];
		packetCount = 0;
		startTime = System.currentTimeMillis();

		// The priority takes effect once start() runs this thread.
		setPriority(Thread.MAX_PRIORITY);
	}
	
	private void logReadings() {
		AppLog.verbose("BT Interface", readings.toString());
	}

	private synchronized State getCurrentState() {
		return state;
	}

	public void uploadFirmware(AssetFileDescriptor assetFileDescriptor) {
		try {
			byte[] update_image = new byte[(int) assetFileDescriptor.getLength()];
			InputStream imageStream = assetFileDescriptor.createInputStream();
			try {
				imageStream.read(update_image);
			} finally {
				imageStream.close();
			}

			CRC32 crc32 = new CRC32();
			crc32.update(update_image, 0, update_image.length);
			int update_checksum = (int) crc32.getValue();

			// Size, data and end frames go out in this order; each send blocks in waitForIdle
			// until run() has finished with the frame.
			sendImageSize((int) assetFileDescriptor.getLength());
			sendImageData(update_image);

			if (update_checksum == update_checksum ) {
				sendImageEnd();
			}

		} catch (FileNotFoundException e) {
			AppLog.debug("BT Interface", "Update image not found" + e);
		} catch (IOException e) {
			AppLog.debug("BT Interface", "Exception while reading the update image" + e);
		}
	}

	/**
	 * Ends run() and closes the link; the interface is not used again.
	 */
	public void close() throws IOException {
		// Clearing the flag first lets run() exit; closing the socket makes any pending stream
		// call there fail, which its catch handles.
		running = false;
		socket.close();
	}

	public synchronized boolean isIdle() {
		return state == State.IDLE;
	}

	/**
	 * Busy-polls every 1 ms and ignores interrupts; it returns once run() reaches IDLE or has stopped.
	 */
	public void waitForIdle () {
		while (running && !isIdle()) {
			try {
				sleep(1);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void run() {

		while (running) {
			try {
				switch (getCurrentState()) {
					case W4_RESPONSE:
						// 5 header bytes, payload of length header[4], then one trailing byte
						readFully(inputStream, rxBuffer, 0, 5);
						// A length byte of 0x80 or more reads as negative, and one above 94 would
						// overrun the 100-byte buffer: for example 95 gives 5 + 95 + 1 = 101 >
						// 100, so the reply is dropped before its payload is read.
						if (rxBuffer[4] < 0 || 5 + rxBuffer[4] + 1 > rxBuffer.length) {
							setState(State.IDLE);
							break;
						}
						int trailerIndex = 5 + rxBuffer[4];
						readFully(inputStream, rxBuffer, 5, rxBuffer[4]);
						readFully(inputStream, rxBuffer, trailerIndex, 1);
						// Header bytes 2 and 3 hold a little-endian 16-bit field; bytes 0x34, 0x12
						// give 0x1234.
						int value = (rxBuffer[2] & 0xFF) | (rxBuffer[3] & 0xFF) << 8;
						int map;
						switch(rxBuffer[1]) {
							case TYPE_ERROR:
								// An error whose first payload byte is TYPE_VALUE_REQUEST ends a
								// value sweep, so the readings gathered so far are logged.
								if (rxBuffer[5] == TYPE_VALUE_REQUEST) {
									logReadings();
								}
								setState(State.IDLE);
								break;
							case TYPE_READ_RESPONSE:
								state = State.IDLE;
								break;
							case TYPE_WRITE_RESPONSE:
								state = State.IDLE;
								break;
							case TYPE_VALUE:
								if (rxBuffer[4] == 2) {
									// A 2-byte payload becomes the key as a little-endian word in
									// hex without leading zeros: 0x0A, 0x00 gives "a".
									map = (rxBuffer[5] & 0xFF) | (rxBuffer[6] & 0xFF) << 8;
									readings.put(Integer.toHexString(map), value);
								} else if (rxBuffer[4] == 16) {
									StringBuilder key = new StringBuilder();
									// Four little-endian 32-bit words are appended from the last
									// to the first, each in hex without leading zeros.
									for (int i = 3; i >= 0; i--) {
										int data = 5 + i * 4;
										map = ((rxBuffer[data+0]&0xFF) << 0) |
												((rxBuffer[data+1]&0xFF) << 8) |
												((rxBuffer[data+2]&0xFF) << 16) |
												((rxBuffer[data+3]&0xFF) << 24);
										// Masking to 32 bits keeps a negative int from printing as
										// a 16-digit sign-extended long.
										key.append(Long.toHexString((long) map & 0xFFFFFFFFL));
									}
									readings.put(key.toString(), value);
								} else {
									// Any other payload length ends the sweep; this break leaves
									// only the inner switch.
									setState(State.IDLE);
									break;
								}
								// The reply's header field plus one becomes the next index: a
								// reply for 0x0010 requests 0x0011.
								value++;
								this.sendValuePair(value, 0xFFFF);
								setState(State.TX_PREPARED);
								break;
							default:
								setState(State.IDLE);
								break;
						}
						break;
					case TX_PREPARED:
						// Frame length is payload + 6; sendImageSize's 4-byte payload writes 10
						// bytes.
						outputStream.write(txBuffer, 0, txBuffer[4] + 6);
						packetCount++;
						listener.onPacketCountChanged(packetCount);
						// Packets per millisecond, shown per second by the factor of 1000.
						double midCount = (float) packetCount / (System.currentTimeMillis() - startTime);
						try {
							AppLog.debug("BT Interface", "Count: " + packetCount + " Packets/s: " + midCount * 1000);
							// Frame types that expect a reply switch the loop to reading; the rest
							// return to IDLE.
							switch (txBuffer[1]) {
								case TYPE_REQUEST:
									setState(State.W4_RESPONSE);
									break;
								case TYPE_WRITE:
									setState(State.W4_RESPONSE);
									break;
								case TYPE_WRITE_NO_RESPONSE:
									setState(State.IDLE);
									break;
								case TYPE_VALUE_REQUEST:
									setState(State.W4_RESPONSE);
									break;
								default:
									setState(State.IDLE);
									break;
							}
						} catch (Exception e) {
						}
						break;
					case IDLE:
						try {
                            sleep(1);
                        } catch (InterruptedException e) {}
                        break;
				}
			} catch (Exception e) {
				AppLog.debug("BT Interface", "Exception in worker loop" + e);
				// An IOException, such as end of stream or a closed socket, stops the loop; any
				// other exception only resets to IDLE.
				if (e instanceof IOException) {
					running = false;
				}
				setState(State.IDLE);
				continue;
			}
		}
	}

	public void sendImageSize(int size) {
		// ByteBuffer yields big-endian bytes, written reversed so the payload is little-endian:
		// 1000 becomes E8 03 00 00.
		byte [] tmp = ByteBuffer.allocate(4).putInt(size).array();
		txBuffer[0] =  (byte) 0xA5;
		txBuffer[1] =  0x02;
		txBuffer[2] =  0x2D;
		txBuffer[3] =  0x00;
		txBuffer[4] =  0x04;
		txBuffer[5] =  tmp[3];
		txBuffer[6] =  tmp[2];
		txBuffer[7] =  tmp[1];
		txBuffer[8] =  tmp[0];
		txBuffer[9] =  0x00;
		setState(State.TX_PREPARED);
		waitForIdle();
	}

	public void sendImageData(byte[] data) {
		int dataLength = data.length;
		// Data goes in 16-byte chunks; 40 bytes make two full frames and an 8-byte tail.
		int numOfFullPackets = dataLength / 16;
		int bytesRemaining = dataLength % 16;
		int dataPtr = 0;
		for (int i = 0; i < numOfFullPackets; i++) {
			txBuffer[0] = (byte) 0xA5;
			// Type 0x03 is TYPE_WRITE_NO_RESPONSE, so run() goes IDLE straight after writing each
			// full chunk.
			txBuffer[1] = 0x03;
			txBuffer[2] = 0x2F;
			txBuffer[3] = 0x00;
			txBuffer[4] = 0x10;
			for (int j = 5; j < 21; j++) {
				txBuffer[j] = data[dataPtr];
				dataPtr++;
			}
			txBuffer[21] = 0x00;
			setState(State.TX_PREPARED);
			waitForIdle();
		}
		if (bytesRemaining != 0) {
			txBuffer[0] = (byte) 0xA5;
			// Type 0x02 is TYPE_WRITE, so after the tail run() waits for a reply before going
			// IDLE.
			txBuffer[1] = 0x02;
			txBuffer[2] = 0x2F;
			txBuffer[3] = 0x00;
			txBuffer[4] = (byte) bytesRemaining;
			for (int j = 5; j < bytesRemaining + 5; j++) {
				txBuffer[j] = data[dataPtr];
				dataPtr++;
			}
			txBuffer[bytesRemaining + 5] = 0x00;
			setState(State.TX_PREPARED);
			waitForIdle();
		}
	}

	public void sendImageEnd() {
		txBuffer[0] = (byte) 0xA5;
		txBuffer[1] = 0x02;
		txBuffer[2] = 0x34;
		txBuffer[3] = 0x00;
		txBuffer[4] = 0x04;
		txBuffer[5] = 0x01;
		txBuffer[6] = 0x00;
		txBuffer[7] = 0x00;
		txBuffer[8] = 0x00;
		txBuffer[9] = 0x00;
		setState(State.TX_PREPARED);
		waitForIdle();
	}

	/**
	 * Payload holds a1, then a2 and a3 as little-endian 16-bit values, then a4 to a6; higher bits
	 * are truncated. It returns without waiting for the frame to be sent.
	 */
	public void setLed(int a1, int a2, int a3, int a4, int a5, int a6) {
		txBuffer[0] = (byte) 0xA5;
		txBuffer[1] = 0x03;
		txBuffer[2] = 0x18;
		txBuffer[3] = 0x00;
		txBuffer[4] = 0x08;
		txBuffer[5] = (byte) a1;
		txBuffer[6] = (byte) (a2 & 0xff);
		txBuffer[7] = (byte) ((a2 >> 8) & 0xff);
		txBuffer[8] = (byte) (a3 & 0xff);
		txBuffer[9] = (byte) ((a3 >> 8) & 0xff);
		txBuffer[10] = (byte) a4;
		txBuffer[11] = (byte) a5;
		txBuffer[12] = (byte) a6;
		txBuffer[13] = 0x00;
		setState(State.TX_PREPARED);
	}

	/**
	 * a1 goes into header bytes 2 and 3, the field that value replies echo back; a2 is the 2-byte
	 * payload. Type 0x20 makes run() wait for a reply.
	 */
	public void sendValuePair(int a1, int a2) {
		txBuffer[0] = (byte) 0xA5;
		txBuffer[1] = 0x20;
		txBuffer[2] = (byte) (a1 & 0xff);
		txBuffer[3] = (byte) ((a1 >> 8) & 0xff);
		txBuffer[4] = 0x02;
		txBuffer[5] = (byte) (a2 & 0xff);
		txBuffer[6] = (byte) ((a2 >> 8) & 0xff);
		txBuffer[7] = 0x00;
		setState(State.TX_PREPARED);
	}


	// Reads bytesToRead bytes one at a time, polling while none are available; throws at end of stream
	private void readFully(InputStream in, byte[] buffer, int ptr, int bytesToRead) throws IOException {
		// A zero-length payload must return here, because the loop below reads at least one byte
		// before it checks the count.
		if (bytesToRead == 0) return;
		int read = 0;
		while (true) {
			// Polls available() with 10 ms pauses rather than blocking in read(); interrupts are
			// ignored.
			if (in.available() == 0) {
				try {
					sleep(10);
				} catch (InterruptedException e) {
				}
			} else {
				int i = in.read();
				if (i != -1) {
					buffer[ptr + read] = (byte) i;
					read++;
					if (read >= bytesToRead) {
						break;
					}
				} else {
					throw new IOException("End of stream");
				}
			}
		}
	}

	/**
	 * State is not volatile, so both setter and getters are synchronized to make changes visible
	 * between the worker and calling threads.
	 */
	private synchronized void setState(State newState) {
		state = newState;
	}
}
