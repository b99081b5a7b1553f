/*
 * Acknowledged attribute write. execute() starts a 30-second timeout timer, registers the request
 * with the owner through enqueueWrite, then sends the write with the acknowledgment flag set.
 * onWritten() cancels the timer and marks the request completed, which isHandled() reads under the
 * same lock. If the timer fires first, it only logs and stops itself, and completed stays false.
 */
package de.bravovia.android.bluetooth;

import java.util.Timer;
import java.util.TimerTask;

import de.bravovia.common.log.AppLog;

public class WriteRequest extends  AttCommand{
	private  int requestNr = 0;

	private int handle;

	private byte[] value;
	private int length;
	private SensorBluetoothThread owner;
	private Timer timer;
	private boolean completed;

	private TimerTask timeoutTask;
	
	@Override
	boolean execute() {
		// Each call to execute() creates a new Timer with its own background thread, named after
		// the request number and handle.
		timer = new Timer("WRITE REQUEST Nr:"+requestNr +" Timeout Timer for handle "+handle);
		timeoutTask = new TimerTask() {
			@Override
			public void run() {
				AppLog.debug("ATT_OVER_SPP_CMD","Write Request Nr:"+requestNr+" timed out!");
				timer.cancel();
			}
		};
		// The delay is in milliseconds. On timeout, nothing is retried and the owner is not told;
		// only a log line is written.
		timer.schedule(timeoutTask, 30000);
		owner.enqueueWrite(this);
		owner.sendWriteRequest(handle,true, value, length);
		return true;

	}
	
	public int getHandle() {
		return handle;
	}
	
	/**
	 * Synchronized to pair with the block in onWritten(), so a reader on another thread sees the
	 * completed flag once it is set.
	 */
	public synchronized boolean isHandled(){
		return completed;
	}
	
	/**
	 * If execute never ran, timer is null; the request is still marked completed and logged.
	 */
	public void onWritten(){
		if(timer!=null)
			timer.cancel();
		synchronized(this){
			completed = true;
		}
		AppLog.debug("ATT_OVER_SPP_CMD","Write Request Nr:"+requestNr+" completed in time!");
	}

	@Override
	public String toString() {
		return " WRITE_REQUEST (hanlde: "+handle+" | length: "+length+")";
	}
}
