/*
 * ORMLite-mapped record of one change to a workout, holding the workout's id, a log type, the
 * insertion time and a platform id. The three-argument constructor fills everything except the
 * generated id and the date, which defaults to the moment the object is made. Equality and hashing
 * use the generated id, as in UserWorkout.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.LogType;

import java.util.Date;

/**
 * Log class used for logging changes to workouts
 *
 */
@DatabaseTable
public class WorkoutLog implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private long workoutId;

	@DatabaseField
	private LogType type = LogType.NONE;

	/**
	 * Defaults to the moment the object is created; setDate can replace it.
	 */
	@DatabaseField
	private Date insertDate = new Date();

	@DatabaseField
	private long platformID = 0;

	public WorkoutLog() {
		// needed by ormlite
	}

	public WorkoutLog(long workoutID, long insertedPlatformID, LogType type) {
		super();
		setWorkoutId(workoutID);
		setType(type);
		setPlatformID(insertedPlatformID);
	}

	/**
	 * Returns the id boxed as a Long to fit DaoInterface<Long>.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public long getWorkoutId() {
		return workoutId;
	}

	public void setWorkoutId(long workoutId) {
		this.workoutId = workoutId;
	}

	public LogType getType() {
		return type;
	}

	public void setType(LogType type) {
		this.type = type;
	}

	public void setDate(Date d) {
		this.insertDate = d;
	}

	public Date getDate() {
		return this.insertDate;
	}

	public void setPlatformID(long platformID) {
		this.platformID = platformID;
	}

	public long getPlatformID() {
		return this.platformID;
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;

		if (obj instanceof WorkoutLog) {
			if (obj == this) {
				isEqual = true;
			} else {
				WorkoutLog e = (WorkoutLog) obj;
				// getId returns a Long that is unboxed here, so ids compare by value; two unsaved
				// logs both at 0 compare equal.
				if (e.getId() == this.id)
					isEqual = true;
			}
		}

		return isEqual;
	}

	@Override
	public int hashCode() {
		// Same folding as Long.hashCode, which keeps it consistent with equals.
		return ((int) this.id ^ (int) (this.id >> 32));
	}
}
