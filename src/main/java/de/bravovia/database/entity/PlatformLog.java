/*
 * Log row that also stores the referenced entity's platform ID, copied when the log is created, so
 * the log keeps that value even if the entity's ID changes later.
 */
package de.bravovia.database.entity;

import com.j256.ormlite.field.DatabaseField;

import de.bravovia.database.enums.LogType;

public abstract class PlatformLog<T extends SyncableEntity> extends BaseLog<T, Long> {

	@DatabaseField(columnName = "platformID")
	private long platformID;
	
	public PlatformLog() {
		super();
	}
	
	public PlatformLog(T referenced, LogType type) {
		super(referenced, type);
		// Long.valueOf makes this call pick the Long overload rather than the Object one.
		setPlatformID(Long.valueOf(referenced.getPlatformID()));
	}
	
	public Object getReferencedPlatformID() {
		return getPlatformIdValue();
	}
	
	protected void setPlatformID(Object platformID) {
		// Casts to Long, so any other type throws ClassCastException.
		setPlatformID((Long) platformID);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "@[" + getDate() + "]: id=" + getId() + " platformId=" + getPlatformIdValue() + " referencedId=" + getReferencedId() + " type=" + getType();
	}

	public Long getPlatformIdValue() {
		return this.platformID;
	}

	protected void setPlatformID(Long platformId) {
		// Unboxes into the primitive field, so a null argument throws NullPointerException.
		this.platformID = platformId;
	}
}
