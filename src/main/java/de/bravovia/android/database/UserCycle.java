/*
 * Join row linking one User to one Cycle through two foreign keys. Equality and hash code rest on
 * the generated row id alone, so two distinct unsaved rows with id 0 are equal. The dirty flag is
 * in memory only and changes only through setDirty and setClean.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UserCycle {

	@DatabaseField(generatedId = true)
	private long id;
	public long getId() { return id; } 
	
	@DatabaseField(foreign = true)
	private User user;

	@DatabaseField(foreign = true)
	private Cycle cycle;

	private boolean mIsDirty = false;
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		// Check for same class 
		if (obj instanceof UserCycle) {
			// Check for identity 
			if (obj == this) {
				result = true; 
			} else if (((UserCycle) obj).getId() == this.id) { 
				result = true; 
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		return (int) ((id) ^ (id >> 32));
	}

	public boolean isDirty() {
		return this.mIsDirty;
	}

	public void setClean() {
		this.mIsDirty = false;
	}

	public void setDirty() {
		this.mIsDirty = true;
	}
}
