/*
 * Represents one dated day of a Cycle as an ORMLite row, linked to its cycle by foreign key and
 * owning a foreign collection of Workout rows. Equality and hash rely only on the
 * database-generated id, and the dirty flag is tracked in memory only.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class CycleDay implements DaoInterface<Long> {

	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * Stored boxed but returned as a primitive long, so a date must be set before getDate is
	 * called; unboxing a null date throws NullPointerException.
	 */
	@DatabaseField
	private Long date;

	/**
	 * setWorkout and setWorkouts both store the given list itself, so later changes to that list
	 * show up here.
	 */
	public void setWorkout(List<Workout> workout) {
		this.workouts = workout;
	}

	public void addWorkout(Workout workout) {
		this.workouts.add(workout);
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public Long getId() {
		return id;
	}

	protected void setId(Integer newId) {
		this.id = newId;
	}

	public Cycle getCycle() {
		return this.cycle;
	}

	public void setCycle(Cycle cycle) {
		this.cycle = cycle;
	}

	@DatabaseField(foreign = true)
	private Cycle cycle;

	@ForeignCollectionField
	private Collection<Workout> workouts = new ArrayList<Workout>();

	/**
	 * Hands out a copy, so changes to it leave the day's workouts unchanged; use addWorkout to add
	 * one.
	 */
	public List<Workout> getWorkouts() {
		return new ArrayList<Workout>(workouts);
	}

	public void setWorkouts(List<Workout> workouts) {
		this.workouts = workouts;
	}

	private static final long serialVersionUID = -8706101050405528865L;

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof CycleDay) {
			if (o == this) {
				result = true;
			} else if (((CycleDay) o).getId() == this.id) {
				result = true;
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
		return this.mIsDirty;
	}

	public void setClean() {
		this.mIsDirty = false;
	}

	public void setDirty() {
		this.mIsDirty = true;
	}

}
