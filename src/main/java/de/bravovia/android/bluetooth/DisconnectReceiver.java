/*
 * Broadcast receiver that watches ACL disconnect intents for the device owned by one
 * SensorBluetoothThread. When the disconnected address matches the owner's device, it sets the
 * owner's closing flag. If the owner is still running, it also marks the owner disconnected, calls
 * notifyDisconnecting and resets the ATT state to IDLE. Other actions and other devices are only
 * logged.
 */
package de.bravovia.android.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import de.bravovia.common.log.AppLog;

class DisconnectReceiver extends BroadcastReceiver {
	/**
	 * The receiver keeps no state of its own; it writes the owner's flags directly from the
	 * broadcast callback.
	 */
	final SensorBluetoothThread owner;

	DisconnectReceiver(SensorBluetoothThread owner) {
		super();
		this.owner = owner;

	}
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void onReceive(Context context, Intent intent) {
		BluetoothDevice device = null;
		
				String action = intent.getAction();
				AppLog.debug("BravoviaSensorBTInterface","INTENT Action: "+action);
				if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
				{
					device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	        		// BluetoothDevice.getType() exists only from API 18, so older platforms log
	        		// only the name and address.
	        		if (Build.VERSION.SDK_INT >= 18){
	        			AppLog.debug("BravoviaSensorBTInterface","Via Intent: Disconnected from: "+device.getName()+"|"+device.getAddress()+"|"+device.getType());
	        		}else{
	        			AppLog.debug("BravoviaSensorBTInterface","Via Intent: Disconnected from: "+device.getName()+"|"+device.getAddress());
	        		}
	        		
                    // The address comparison selects the owner's device; a disconnect of any other
                    // device ends here after logging.
                    if(device.getAddress().equals(owner.device.getAddress())){
                    	// closing is set whenever the address matches, even if the owner is no
                    	// longer running; the other updates happen only while running.
                    	owner.closing = true;
                    	AppLog.debug("BravoviaSensorBTInterface","It was me");
                    	if(owner.running)
                    	{
                    		owner.disconnected = true;
	                    	owner.notifyDisconnecting();
	                    	owner.setAttState(SensorBluetoothThread.ATT_State.IDLE);
                    	}
                    		
                		
                    }
                        
				}
	}
}
