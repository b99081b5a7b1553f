/*
 * Holds one schedule entry for a user and its workout, stored through ORMLite and filled from a
 * JSON object by fromJSON. fromJSON copies the JSON fields and attaches the given user and
 * workout. It also points the workout back at this schedule, so both sides of the link are set in
 * one call, and the workout must not be null. The dirty flag lives only in memory and changes only
 * through setDirty and setClean.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class Schedule implements DaoInterface<Long> {

	private static final long serialVersionUID = 5697155653824700484L;

	/**
	 * The database generates this key, while the JSON id goes to platformID, so the two values can
	 * differ.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private long platformID;

	@DatabaseField(foreign = true)
	private User user;

	@DatabaseField
	private String name;

	@DatabaseField
	private Long start;

	@DatabaseField
	private Long end;

	@DatabaseField
	private String description;
	
	@DatabaseField(foreign = true)
	private Workout workout;
	
	private boolean mIsDirty = false;
	
	@Override
	public Long getId() {
		return id;
	}
	
	protected void setPlatformId(long platformID){
		this.platformID = platformID;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getStart() {
		// A start that is null reads as 0, so after setStart(null) this returns 0L instead of
		// null.
		return start != null ? (long)start : 0;
	}

	public void setStart(Long start) {
		this.start = start;
	}

	public Long getEnd() {
		return end != null ? (long)end : 0;
	}

	public void setEnd(Long end) {
		this.end = end;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setWorkout(Workout workout){
		this.workout = workout;
	}
	
	public Workout getWorkout(){
		return workout;
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof Schedule) {
			return o == this ? true
					: ((Schedule) o).getId().longValue() == id ? true : false;
		}
		return false;

	}

	@Override
	public int hashCode() {

		// Folds the 64-bit id into an int; for example, id 0x100000002 gives 2 ^ 1 = 3.
		return (int) id ^ (int) (id >> 32);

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

	public Schedule fromJSON(User user, Workout workout, JSONObject json) throws JSONException, SQLException{
		setPlatformId(json.getLong("id"));
		setName(json.getString("name"));
		setStart(json.getLong("start"));
		setEnd(json.getLong("end"));
		setDescription(json.getString("description"));
		setUser(user);
		setWorkout(workout);
		workout.setSchedule(this);
		return this;
	}

}
