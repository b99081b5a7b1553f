/*
 * Maps a link row joining one CompanyEquipment and one Gym through two foreign keys, with a
 * generated id that alone decides equality and hashing.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class GymEquipment {

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(foreign = true)
	private CompanyEquipment companyEquipment;

	@DatabaseField(foreign = true)
	private Gym gym;

	/**
	 * @return the id
	 */
	private long getId() {
		return id;
	}

	/**
	 * The only constructor and package-private, so code outside this package cannot create
	 * instances directly.
	 */
	GymEquipment() {
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof GymEquipment) {
			if (o == this) {
				result = true;
			} else {
				// Reading the other object's private getId is allowed because both belong to the
				// same class.
				if (((GymEquipment) o).getId() == id) {
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		return (int) id ^ (int) (id >> 32);
	}

	private boolean mIsDirty = false;

	public boolean isDirty() {
		return mIsDirty;
	}

	public void setClean() {
		mIsDirty = false;
	}

	public void setDirty() {
		mIsDirty = true;
	}
}
