/*
 * Maps a planned step of a Workout that groups Exercise rows, with a superset flag, a finished
 * flag, a name and a platformID kept apart from the local generated id. toJSON writes it out,
 * falling back to local ids where no platformID is set, and fromJSON reads the scalar fields back.
 * compareTo orders by platformID descending, while equality and hashing use the local id.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable()
public class PlannedExercise implements DaoInterface<Long>, Comparable<PlannedExercise> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField()
	private String name;

	@DatabaseField()
	private Boolean isSuperSet;

	/**
	 * Both constructors set it to an ArrayList, so it is non-null after construction unless
	 * setExercises passes null.
	 */
	@ForeignCollectionField
	private Collection<Exercise> exercises;

	@DatabaseField()
	private Boolean finished = false;

	@DatabaseField(foreign = true)
	private Workout workout;

	@DatabaseField()
	private long platformID;

	public PlannedExercise() {
		exercises = new ArrayList<Exercise>();
	}

	public PlannedExercise(Exercise exercise) {
		exercises = new ArrayList<Exercise>();
		exercises.add(exercise);
	}

	public long getPlatformID() {
		return platformID;
	}

	protected void setPlatformID(Long platformID) {
		this.platformID = platformID;
	}

	public Workout getWorkout() {
		return workout;
	}

	public void setWorkout(Workout workout) {
		this.workout = workout;
	}

	public Boolean isFinished() {
		return finished;
	}

	public void setFinished(Boolean isFinished) {
		this.finished = isFinished;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Long getId() {
		return id;
	}

	protected void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the exercises
	 */
	public List<Exercise> getExercises() {
		// Returns a copy, so changes to the returned list do not alter this object's collection.
		return new ArrayList<Exercise>(exercises);
	}

	/**
	 * @param exercises
	 *            the exercises to set
	 */
	public void setExercises(List<Exercise> exercises) {
		// Keeps the caller's list itself and does not set each exercise's back-reference the way
		// addExercise does.
		this.exercises = exercises;
	}

	public void addExercise(Exercise exercise) {
		// The back-reference is set first so the added exercise points to this planned exercise.
		exercise.setPlannedExercise(this);
		exercises.add(exercise);
	}
	/**
	 * @param isSuperSet
	 *            the isSuperSet to set
	 */
	public void setIsSuperSet(Boolean isSuperSet) {
		this.isSuperSet = isSuperSet;
	}

	/**
	 * @return the isSuperSet
	 */
	public Boolean getIsSuperSet() {
		return isSuperSet;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof PlannedExercise) {
			if (o == this) {
				result = true;
			} else {
				if (((PlannedExercise) o).getId() == id) {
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

	@Override
	public int compareTo(PlannedExercise another) {
		// Larger platformIDs sort first: with this at 5 and another at 9 the result is 1, placing
		// 9 before 5.
		long compared = another.getPlatformID();
		if (compared == platformID) {
			return 0;
		} else if (compared > platformID) {
			return 1;
		} else {
			return -1;
		}
	}

	public JSONObject toJSON(Workout workout) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A platformID of 0 means none is set, so the local id is sent instead; workout_id
			// follows the same rule.
			jsonObject.put("id", getPlatformID() == 0 ? getId() : getPlatformID());
			// A null name is sent as "planned exercise " plus the local id, for example "planned
			// exercise 12".
			jsonObject.put("name", getName() != null ? getName() : "planned exercise "+getId());
			jsonObject.put("workout_id", workout.getPlatformID() == 0 ? workout.getId() : workout.getPlatformID());
			// Sent as false when isSuperSet is unset.
			jsonObject.put("is_super_set", Boolean.TRUE.equals(getIsSuperSet()));
			jsonObject.put("finished", isFinished());



		} catch (Exception e) {

		}
		// Any exception from the puts is caught, so the caller receives the object holding only
		// the keys written before it.
		return jsonObject;

	}
	public PlannedExercise fromJSON(JSONObject jsonObject) throws SQLException, JSONException {
		// The JSON "id" becomes platformID, not the local id; exercises and workout are left
		// untouched.
		setPlatformID(jsonObject.getLong("id"));
		setName(jsonObject.getString("name"));
		setIsSuperSet(jsonObject.getBoolean("is_super_set"));
		setFinished(jsonObject.getBoolean("finished"));
		return this;
	}
}
