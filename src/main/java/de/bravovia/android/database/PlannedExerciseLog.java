/*
 * Persists, through ORMLite table mapping, one log entry that ties a LogType to a planned exercise
 * by its numeric id. Each entry also carries an insert time, set when the object is created, and a
 * platform id that stays 0 until set. The row's own id is generated by the database on insert, and
 * equality and hashing use only that id.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.LogType;

import java.util.Date;

@DatabaseTable
public class PlannedExerciseLog implements DaoInterface<Long> {
    private static final long serialVersionUID = 3989501563631277972L;

    /**
     * Assigned by the database on insert, so it is 0 on an instance not yet stored.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private long plannedExerciseId;

    @DatabaseField
    private LogType type = LogType.NONE;

    @DatabaseField
    private Date insertDate = new Date();

    @DatabaseField
    private long platformID = 0;

    public PlannedExerciseLog() {}

    public PlannedExerciseLog(long plannedExerciseId, long platformID, LogType type) {
	this.setPlannedExerciseId(plannedExerciseId);
	this.setType(type);
	this.setPlatformID(platformID);
    }

    @Override
    public Long getId() {
	return id;
    }

    public long getPlannedExerciseId() {
        return plannedExerciseId;
    }

    public void setPlannedExerciseId(long plannedExerciseId) {
        this.plannedExerciseId = plannedExerciseId;
    }

    public LogType getType() {
        return type;
    }

    public void setType(LogType type) {
        this.type = type;
    }
    
    public void setDate(Date date) {
	this.insertDate = date;
    }

    public Date getDate() {
	return insertDate;
    }

    public void setPlatformID(long platformID) {
	this.platformID = platformID;
    }

    public long getPlatformID() {
	return platformID;
    }
    
    @Override
    public boolean equals(Object obj) {
	boolean res = false;
	if (obj instanceof PlannedExerciseLog)
	    if (obj == this)
		res = true;
	    else if (((PlannedExerciseLog) obj).getId() == id)
		res = true;

	return res;
    }

    @Override
    public int hashCode() {
	// Folds the high 32 bits into the low 32 with XOR, like Long.hashCode; for example id 5 gives
	// 5 ^ 0 = 5.
	return (int) id ^ (int) (id >> 32);
    }
}
