/*
 * Join row linking one User to one Authority, compared and hashed by its generated id alone. The
 * dirty flag is in memory only and changes only through setDirty and setClean. The no-arg
 * constructor is package-private, so only code in this package can create one with new.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UserRoles {

	@DatabaseField(generatedId = true)
	private long id;
	public long getId() { return id; } 
	
	@DatabaseField(foreign = true)
	private User user;

	@DatabaseField(foreign = true)
	private Authority authority;

	private boolean mIsDirty = false;
	
	UserRoles() {
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		// Check for same class 
		if (obj instanceof UserRoles) {
			// Check for identity 
			if (obj == this) {
				result = true; 
			} else if (((UserRoles) obj).getId() == this.id) { 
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
