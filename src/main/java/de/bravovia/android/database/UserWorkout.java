/*
 * ORMLite-mapped entity that groups workouts and users through two foreign collections. The read
 * methods hand out copies or filtered lists, so callers cannot change the stored collections
 * through them, while the add, remove and set methods act on the collections directly. Identity is
 * the generated id, used by both equals and hashCode, and a dirty flag is kept in memory only.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.Visibility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class UserWorkout {

	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * Starts as an empty list so adds work on a new instance; setWorkouts swaps in the caller's
	 * list itself rather than a copy.
	 */
	@ForeignCollectionField
	private Collection<Workout> workouts = new ArrayList<Workout>();

	@ForeignCollectionField
	private Collection<User> users = new ArrayList<User>();

	private boolean mIsDirty = false;

	UserWorkout() {
		// needed by ormlite
	}

	public long getId() {
		return id;
	}

	/**
	 * Get all templates and workouts
	 */
	public List<Workout> getWorkouts() {
		return new ArrayList<Workout>(workouts);
	}
	
	public List<Workout> getWorkouts(Visibility vis) {
		List<Workout> ret = new ArrayList<Workout>();
		
		// The instanceof test skips null entries; visibility is compared by enum identity.
		for (Object o : workouts) {
			if (o instanceof Workout) {
				Workout e = (Workout) o;
				if (e.getVisibility() == vis)
					ret.add(e);
			}
		}
		
		return ret;
	}

	public void removeWorkout(Workout workout) {
		workouts.remove(workout);
	}

	public void setWorkouts(List<Workout> workouts) {
		this.workouts = workouts;
	}

	public List<Workout> getTemplates() {
		List<Workout> ret = new ArrayList<Workout>();
		for (Workout w : workouts) {
			// Unset flags count as false, so a workout whose template flag is null is left out.
			if (w.getIsTemplate() && !w.getIsArchived())
				ret.add(w);
		}
		return ret;
	}

	public List<Workout> getPlannedAndRunnedWorkouts() {
		List<Workout> ret = new ArrayList<Workout>();

		// Copies every non-null entry with no further filtering, so templates and archived
		// workouts are included too.
		for (Object o : this.workouts) {
			if (o instanceof Workout) {
				Workout e = (Workout) o;
				ret.add(e);
			}
		}

		return ret;
	}

	public void addWorkout(Workout workout) {
		this.workouts.add(workout);
	}

	public List<User> getUsers() {
		return new ArrayList<User>(users);
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public void addUser(User user) {
		this.users.add(user);
	}

	public void removeUser(User user) {
		this.users.remove(user);
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;

		if (obj instanceof UserWorkout) {
			if (obj == this) {
				isEqual = true;
			} else {
				UserWorkout e = (UserWorkout) obj;
				// Two unsaved instances both have id 0 and therefore compare equal.
				if (e.getId() == this.id)
					isEqual = true;
			}
		}

		return isEqual;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
		// consistent with equals; id 5 gives 5.
		return ((int) this.id ^ (int) (this.id >> 32));
	}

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
