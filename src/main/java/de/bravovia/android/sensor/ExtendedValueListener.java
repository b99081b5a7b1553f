/*
 * Single callback for one detected repetition, with its timestamp, position, confidence, type and
 * motion axis.
 */
package de.bravovia.android.sensor;

public interface ExtendedValueListener {

	void onRepetition(int id, long timestamp, int position, float confidence,
			RepetitionType2 type, MotionAxis axis);
	
	
}
