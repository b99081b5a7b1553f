/*
 * Single listener type that combines all the sensor callback interfaces and adds three of its own,
 * for temperature, key events and sensor time, each keyed by sensor id. The inherited callbacks
 * are redeclared with @Override, some under different parameter names. Java ignores parameter
 * names when matching overrides, so those redeclarations add no methods.
 */
package de.bravovia.android.sensor;

/**
 * Extends nine interfaces, so an implementer must supply every callback from each of them as well
 * as the three declared only here.
 */
public interface SensorEventListener extends LongValueListener, BooleanValueListener, ByteValueListener, IntValueListener, SensorValueListener, ExtendedValueListener,IntPairListener,StringValueListener,StringListener {
	
	
	@Override
	void onAngles(int id, byte command,float[] angles);
	/**
	 * Declared only here, not inherited; it delivers a float for the sensor id.
	 */
	void onTemperature(int id, float angle);
	@Override
	void onVector(int id, float x,float y,float z);
	@Override
	void onBatteryLevel(int id, int level);
	@Override
	void onPosition(int id, int positionId,int value);
	@Override
	void onSecondKey(int id, long time);
	@Override
	void onVectorWithTime(int id,long timestamp, float x,float y,float z);
	@Override
	void onRepetition(int id, long timestamp, int position, float confidence,
			RepetitionType2 type, MotionAxis axis);
	/**
	 * Declared only here; delivers a SensorKeyEvent with its timestamp and an extra int value.
	 */
	void onKeyEvent(int id, long timestamp, SensorKeyEvent keycode, int value);
	@Override
	void onDeviceName(int id, String name);
	@Override
	void onPowered(int id, boolean active);
	/**
	 * Overrides ByteValueListener.onAngle; the differing parameter name does not affect the match.
	 */
	@Override
	void onAngle(int id, float temperature);
	@Override
	void onUpdateStatus(int id, int updateSession);

	/**
	 * The third callback declared only here, alongside onTemperature and onKeyEvent.
	 */
	void onSensorTime(int id, long clickTime);
	@Override
	void onFirmwareRevision(int id, String name);
	
	@Override
	void onComplete(int id, boolean state);
	@Override
	void onDoubleClick(int id, long clickTime);
	
	@Override
	void onHardwareRevision(int id, String firmware);
	@Override
	void onCharging(int id, boolean state);
	@Override
	void onSingleClick(int id, long clickTime);
	@Override
	void onSerialNumber(int id, String name);
	
	@Override
	void onConverged(int id, boolean state);
	@Override
	void onSoftwareRevision(int id, String firmware);
	@Override
	void onStatic(int id, boolean state);
	@Override
	void onExtraStatus(int id, boolean state);
}
