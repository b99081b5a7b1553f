/*
 * Base of a log row that records a change to an entity by its local id, with a change type and the
 * time the log object was created in milliseconds. The id is generated by the database. The
 * no-argument constructor lets ORMLite build rows read from the table.
 */
package de.bravovia.database.entity;

import com.j256.ormlite.field.DatabaseField;

import de.bravovia.database.enums.LogType;

import java.util.Date;

public abstract class BaseLog<T extends IdEntity, RID> implements Identifiable<Long> {

	@DatabaseField(generatedId = true, columnName = "id")
	private long id;

	@DatabaseField(columnName ="type")
	private LogType type = LogType.NONE;

	/**
	 * Defaults to the creation time of this object. setDate can override it.
	 */
	@DatabaseField
	private long insertDate = System.currentTimeMillis();

	@DatabaseField(columnName = "referencedId", index = true)
	private long referencedId;

	public BaseLog(T referenced, LogType type) {
		this.type = type;
		// Copies only the id. A referenced entity not yet saved gives whatever id it has at that
		// moment.
		this.referencedId = referenced.getId();
	}

	public BaseLog() {
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PlatformLog)) {
			return false;
		}
		if (o == this) {
			return true;
		}
		return ((PlatformLog) o).getId() == id;
	}
	
	public Date getDate() {
		// A new Date on each call, so changing the result does not alter the stored millis.
		return new Date(insertDate);
	}

	@Override
	public Long getId() {
		return id;
	}

	public final long getReferencedId() {
		return referencedId;
	}

	public LogType getType() {
		return type;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR-ing its high half into its low half.
		return (int) (id ^ (id >> 32));
	}

	protected void setDate(Date date) {
		this.insertDate = date.getTime();
	}

	public void setReferencedId(long referencedId) {
		this.referencedId = referencedId;
	}

	protected void setType(LogType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "@[" + getDate() + "]: id=" + getId() + " referencedId=" + getReferencedId() + " type=" + getType();
	}
}
