package de.bravovia.android.sensor;

/**
 * Callbacks whose payload is a long time or click time.
 */
public interface LongValueListener {

	void notifyTime(int id, long time);
	void notifyDoubleClick(int id, long clickTime);
	void notifySingleClick(int id, long clickTime);
}
