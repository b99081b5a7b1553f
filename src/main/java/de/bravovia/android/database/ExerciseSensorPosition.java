/*
 * Stores one sensor placement of an exercise specification: the SensorPosition used, the owning
 * ExerciseSpecification, and whether it is the main or second position. fromJSON copies the id,
 * resolves both references through lookup arrays that the caller fills beforehand, and then parses
 * the position type. The owning specification collects these rows in its sensorPosition collection
 * and can return the first one. Identity rests on the id alone, and the dirty flag is never
 * persisted.
 */
package de.bravovia.android.database;

import android.util.LongSparseArray;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * An exercise sensor position with its position and type
 *
 */
@DatabaseTable
public class ExerciseSensorPosition implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned from the JSON id, not generated by the database; equals and hashCode rely on it.
	 */
	@DatabaseField(id = true)
	private long id;

	@DatabaseField(foreign=true)
	private SensorPosition sensorPosition;
	
	@DatabaseField(foreign=true)
	private ExerciseSpecification exerciseSpecification;
	
	/**
	 * This is not a column, so loaded rows always start clean.
	 */
	private boolean mIsDirty;

	@DatabaseField
	private SensorPositionType positionType;

	/**
	 * Constructor
	 */
	public ExerciseSensorPosition() {
		mIsDirty = false;
	}

	/**
	 * mIsDirty is left at its Java default of false, and id stays 0 until setId is called.
	 */
	public ExerciseSensorPosition(SensorPosition sensorPosition, ExerciseSpecification exerciseSpecification, SensorPositionType positionType) {
		this.sensorPosition = sensorPosition;
		this.exerciseSpecification = exerciseSpecification;
		this.positionType = positionType;
	}

	public SensorPosition getSensorPosition() {
		return sensorPosition;
	}
	
	public void setSensorPosition(SensorPosition sensorPosition) {
		this.sensorPosition = sensorPosition;
	}
	
	public SensorPositionType getPositionType() {
		return positionType;
	}

	public void setPositionType(SensorPositionType type) {
		this.positionType = type;
	}

	public Long getId() {
		return id;
	}
	/**
	 * This setter is public and takes a primitive long, so callers outside the package can assign
	 * the id directly.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public ExerciseSpecification getExerciseSpecification() {
		return exerciseSpecification;
	}

	public void setExerciseSpecification(
			ExerciseSpecification exerciseSpecification) {
		this.exerciseSpecification = exerciseSpecification;
	}

	/**
	 * Only the id is compared, so two unsaved instances with the default id 0 are equal.
	 */
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ExerciseSensorPosition) {
			ExerciseSensorPosition other = (ExerciseSensorPosition) o;
			if (o == this) {
				result = true;
			} else if (other.getId() == id) {
				result = true;
			}
		}
		return result;
	}

	public int hashCode() {
		return (int) id ^ (int) (id >> 32);
	}

	public boolean isDirty() {
		return mIsDirty;
	}

	public void setClean() {
		this.mIsDirty = false;
	}

	public void setDirty() {
		this.mIsDirty = true;
	}
	
	/**
	 * The two references are looked up before the type is parsed; an id missing from either array
	 * leaves that reference null without an error.
	 */
	public ExerciseSensorPosition fromJSON(JSONObject object, LongSparseArray<ExerciseSpecification> exerciseSpecifications, LongSparseArray<SensorPosition> sensorPositions) throws JSONException {
		setId(object.getLong("id"));
		setExerciseSpecification(exerciseSpecifications.get(object.getLong("exercise_specification_id")));
		setSensorPosition(sensorPositions.get(object.getLong("sensor_position_id")));
		// Only "main" or "second", in any case, parse. Anything else throws
		// IllegalArgumentException. Uppercasing uses the root locale.
		setPositionType(ExerciseSensorPosition.SensorPositionType.valueOf(object.getString("position_type").toUpperCase(Locale.ROOT)));
		return this;
	}

	/**
	 * This nested type is the one stored in the positionType column and parsed in fromJSON.
	 */
	public static enum SensorPositionType {

		/**
		 * The main sensor position.
		 */
		MAIN,

		/**
		 * The second sensor position.
		 */
		SECOND;

	}

}
