/*
 * Callbacks for key and click events; each passes a sensor id and a long time value.
 */
package de.bravovia.android.sensor;

public interface LongValueListener {

	void onSecondKey(int id, long time);
	void onDoubleClick(int id, long clickTime);
	void onSingleClick(int id, long clickTime);
}
