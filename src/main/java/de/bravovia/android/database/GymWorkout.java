/*
 * Maps a row linking one Workout and one Gym by foreign keys, and also declares ORMLite foreign
 * collections of gyms and workouts, each starting as an empty ArrayList. Equality and hashing rely
 * on the generated id alone.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable
public class GymWorkout {

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(foreign = true)
	private Workout workout;

	@DatabaseField(foreign = true)
	private Gym gym;

	@ForeignCollectionField
	private Collection<Gym> gyms = new ArrayList<Gym>();

	@ForeignCollectionField
	private Collection<Workout> workouts = new ArrayList<Workout>();

	/**
	 * Package-private and the only constructor, so code outside this package cannot instantiate
	 * the class.
	 */
	GymWorkout() {
	}

	/**
	 * @return the id
	 */
	private long getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof GymWorkout) {
			if (o == this) {
				result = true;
			} else {
				if (((GymWorkout) o).getId() == id) {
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
