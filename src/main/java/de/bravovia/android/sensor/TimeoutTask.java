/*
 * Timer task that, when it fires, marks the owner as having no click pending and reports a single
 * click for the stored handle, passing the stored delay.
 */
package de.bravovia.android.sensor;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	
	final SensorBluetoothController owner;
	
	final int handle;
	final long delay;
	
	
	TimeoutTask(SensorBluetoothController owner,int handle,long delay) {
		super();
		this.owner = owner;
		this.handle = handle;
		this.delay = delay;
		
	}

	@Override
	public void run() {
		// Set before notifying, so code reacting to the single click already sees no click
		// pending.
		owner.noClickPending = true;
		owner.notifySingleClick(handle, delay);
	  }
	

}
