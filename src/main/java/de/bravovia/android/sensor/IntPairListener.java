/*
 * Callbacks carrying a sensor id plus integer values: an update status level, or a position id
 * with its value.
 */
package de.bravovia.android.sensor;

public interface IntPairListener {

	void onUpdateStatus(int id, int level);
	
	void onPosition(int id, int positionId,int value);
}
