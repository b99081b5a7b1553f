package de.bravovia.android.sensor;

public interface IntPairListener {

	void notifyBatteryLevel(int id, int level);
	
	/**
	 * positionId selects which position the value belongs to.
	 */
	void notifyPosition(int id, int positionId,int value);
}
