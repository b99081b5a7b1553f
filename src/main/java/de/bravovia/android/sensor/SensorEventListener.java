package de.bravovia.android.sensor;

/**
 * One callback surface for every sensor value type, merging all the smaller listener interfaces.
 */
public interface SensorEventListener extends LongValueListener, BooleanValueListener, ByteValueListener, IntValueListener, SensorValueListener, ExtendedValueListener,IntPairListener,StringValueListener,StringListener {
	
	
	@Override
	void notifyAngles(int id, byte command,float[] angles);
	void notifyAngle(int id, float angle);
	@Override
	void notifyVector(int id, float x,float y,float z);
	@Override
	void notifyBatteryLevel(int id, int level);
	@Override
	void notifyPosition(int id, int positionId,int value);
	@Override
	void notifyTime(int id, long time);
	@Override
	void notifyVectorWithTime(int id,long timestamp, float x,float y,float z);
	@Override
	void notifyRepetition(int id, long timestamp, int position, float confidence,
			RepetitionType2 type, MotionAxis axis);
	void notifyKeyEvent(int id, long timestamp, SensorKeyEvent keycode, int value);
	@Override
	void notifyDeviceName(int id, String name);
	@Override
	void notifyLedActive(int id, boolean active);
	@Override
	void notifyTemperature(int id, float temperature);
	@Override
	void notifyUpdateStatus(int id, int updateSession);

	void notifyOtherKey(int id, long clickTime);
	@Override
	void notifyManufacturer(int id, String name);
	
	@Override
	void notifyPositionValid(int id, boolean state);
	@Override
	void notifyDoubleClick(int id, long clickTime);
	
	@Override
	void notifyHardwareRevision(int id, String firmware);
	@Override
	void notifyCharging(int id, boolean state);
	@Override
	void notifySingleClick(int id, long clickTime);
	@Override
	void notifySerialNumber(int id, String name);
	
	@Override
	void notifyCalibrated(int id, boolean state);
	@Override
	void notifySoftwareRevision(int id, String firmware);
	@Override
	void notifyMoving(int id, boolean state);
	@Override
	void notifyPaused(int id, boolean state);
}
