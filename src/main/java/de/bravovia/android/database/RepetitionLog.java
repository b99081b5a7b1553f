/*
 * Persists, through ORMLite table mapping, one log entry that ties a LogType to a repetition by
 * its numeric id. Each entry also carries an insert time, set at creation, and a platform id that
 * stays 0 until set. The database generates the row id on insert, and equality and hashing rely on
 * it alone.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.LogType;

import java.util.Date;

@DatabaseTable
public class RepetitionLog implements DaoInterface<Long> {
    private static final long serialVersionUID = 1L;

    /**
     * Generated on insert, so it is 0 until the row is stored.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private long repetitionId;

    @DatabaseField
    private LogType type = LogType.NONE;

    @DatabaseField
    private Date insertDate = new Date();

    @DatabaseField
    private long platformID = 0;

    public RepetitionLog() {}

    public RepetitionLog(long repetitionId, long platformID, LogType type) {
	this.setRepetitionId(repetitionId);
	this.setType(type);
	this.setPlatformID(platformID);
    }

    @Override
    public Long getId() {
	return id;
    }

    public long getRepetitionId() {
        return repetitionId;
    }

    public void setRepetitionId(long repetitionId) {
        this.repetitionId = repetitionId;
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
	if (obj instanceof RepetitionLog)
	    if (obj == this)
		res = true;
	    else if (((RepetitionLog) obj).getId() == id)
		res = true;

	return res;
    }

    @Override
    public int hashCode() {
	// XOR of the high and low 32 bits of the id; id 5 gives 5.
	return (int) id ^ (int) (id >> 32);
    }
}
