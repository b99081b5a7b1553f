package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.LogType;

import java.util.Date;

/**
 * Saves an action performed on a set together with its insertion date.
 *
 */

@DatabaseTable
public class SetLog implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database on insert. Until then the id is 0, and all unsaved logs compare
	 * equal.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	
	@DatabaseField
	private long setId;
	
	@DatabaseField
	private LogType type = LogType.NONE;
	
	/**
	 * Defaults to the construction time; setDate overrides it.
	 */
	@DatabaseField
	private Date insertDate = new Date();
	
	/**
	 * The id of this entry on the platform
	 */
	@DatabaseField
	private long platformID = 0;
	
	/**
	 * Empty constructor
	 */
	public SetLog() { }
	
	/**
	 * Constructor with some arguments
	 * 
	 * @param setId	The set id the action belongs to
	 * @param platformId	The id of this entry on the platform
	 * @param type			The typt of action that was performed
	 */
	public SetLog(long setId, long platformId, LogType type) {
		// The id stays 0 here until the log is inserted.
		setSetId(setId);
		setType(type);
		setPlatformID(platformId);
	}
	
	public Long getId() {
		return id;
	}
	
	public long getSetId() {
		return setId;
	}
	
	public void setSetId(long setId) {
		this.setId = setId;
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
	
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof SetLog) {
			SetLog other = (SetLog) o;
			if (o == this)
				result = true;
			else if (other.getId() == id)
				result = true;
		}
		return result;
	}
	
	public int hashCode() {
		// Folds the high and low 32 bits to match the id-only equals.
		return (int) id ^ (int) (id >> 32);
	}
	
}
