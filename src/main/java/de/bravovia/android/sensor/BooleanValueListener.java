/*
 * Callbacks for on/off sensor flags; each receives the sensor id and the new boolean state.
 */
package de.bravovia.android.sensor;

public interface BooleanValueListener {

	void onPowered(int id, boolean active);

	void onComplete(int id, boolean state);
	
	void onCharging(int id, boolean state);
	
	void onConverged(int id, boolean state);
	void onStatic(int id, boolean state);
	void onExtraStatus(int id, boolean state);
	
}
