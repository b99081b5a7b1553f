/*
 * Holds one planned exercise of a workout (name, finished and super-set flags, owning workout)
 * whose fields sync with last-writer-wins rules. Each synced field has a companion change-date
 * column. The one-argument setters are for local edits and stamp the current time. The
 * two-argument setters, used by fromJson, apply a value only when its change date is strictly
 * newer than the stored one. toJson sends each value paired with its change date, and every setter
 * reports real changes through addModified. Metrics are built lazily, cached, and reset through
 * invalidateMetrics, which also resets the owning workout's metrics.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.model.ParamValue;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.metrics.PlannedExerciseMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class PlannedExercise extends SyncableEntity implements app.net.codec.Mappable {

	public static final String						EXERCISES_FIELD_NAME	= "exercises";
	public static final String						IS_FINISHED_FIELD_NAME	= "isFinished";
	public static final String						IS_SUPER_SET_FIELD_NAME	= "isSuperSet";
	public static final String						NAME_FIELD_NAME			= "name";
	public static final String						WORKOUT_FIELD_NAME		= "workout_id";

	/**
	 * Filled by ORMLite from Exercise rows that point back to this planned exercise; it stays null
	 * on an instance that has not been loaded.
	 */
	@ForeignCollectionField
	private Collection<Exercise>					exercises;

	@DatabaseField(canBeNull = false, defaultValue = "false")
	private boolean									isFinished;

	/**
	 * A null change date means the field was never set, so the first dated update always wins;
	 * getters report it as 0.
	 */
	@DatabaseField
	private Long									isFinished_changeDate;

	@DatabaseField
	private boolean									isSuperSet;

	@DatabaseField
	private Long									isSuperSet_changeDate;

	private PlannedExerciseMetrics					metricsCalculator;

	@DatabaseField
	private String									name;

	@DatabaseField
	private Long									name_changeDate;

	@DatabaseField(index = true, foreign = true)
	private Workout									workout;

	@DatabaseField
	private Long									workout_changeDate;

	@Override
	public boolean fromJson(EntityLookup lookup, JsonObject jsonObject) throws JsonException {

		boolean result = false;

		// The JSON key "finished" maps to the isFinished column; each field's change date is read
		// from the same key, so a stale remote value is ignored field by field.
		result |= setIsFinished(
				JsonUtils.read(lookup, jsonObject, "finished", Boolean.class).booleanValue(),
				JsonUtils.readChangeDate(jsonObject, "finished"));

		result |= setIsSuperSet(JsonUtils.read(lookup, jsonObject, "is_super_set", Boolean.class).booleanValue(),
				JsonUtils.readChangeDate(jsonObject, "is_super_set"));

		result |= setName(
				JsonUtils.read(lookup, jsonObject, "name", String.class), JsonUtils.readChangeDate(jsonObject, "name"));

		result |= setWorkout(
				JsonUtils.read(lookup, jsonObject, "workout", Workout.class), JsonUtils.readChangeDate(jsonObject, "workout"));

		return result;
	}

	public List<Exercise> getExercises() {
		loadIfNeeded();
		// Returns a new list each call, so callers can add or remove items without touching the
		// ORM-backed collection; a null collection yields an empty list.
		return exercises != null ? new ArrayList<Exercise>(exercises) : new ArrayList<Exercise>();
	}

	public long getIsFinishedChangeDate() {
		loadIfNeeded();
		return isFinished_changeDate != null ? isFinished_changeDate : 0;
	}

	public long getIsSuperSetChangeDate() {
		loadIfNeeded();
		return isSuperSet_changeDate != null ? isSuperSet_changeDate : 0;
	}

	public PlannedExerciseMetrics getMetrics() {
		// Only creating the calculator is guarded by the lock; compute runs outside it whenever
		// isCalculated reports false.
		synchronized (this) {
			if (metricsCalculator == null) metricsCalculator = new PlannedExerciseMetrics(this);
		}

		if (!metricsCalculator.isCalculated()) metricsCalculator.compute();
		return metricsCalculator;
	}

	public String getName() {
		loadIfNeeded();
		return name;
	}

	public long getNameChangeDate() {
		loadIfNeeded();
		return name_changeDate != null ? name_changeDate : 0;
	}

	@Override
	public List<SyncableEntity> getSyncDependencies() {
		loadIfNeeded();

		List<SyncableEntity> dependencies = new ArrayList<>();

		// Only the owning workout is listed, and only when one is set.
		if (workout != null) dependencies.add(workout);

		return dependencies;
	}

	public Workout getWorkout() {
		loadIfNeeded();
		return workout;
	}

	public long getWorkoutChangeDate() {
		loadIfNeeded();
		return workout_changeDate != null ? workout_changeDate : 0;
	}

	/**
	 * Resets the cached results so the next getMetrics recomputes them, then passes the reset up
	 * to the workout, whose own metrics include this one. The workout field is read without
	 * loadIfNeeded.
	 */
	public synchronized void invalidateMetrics() {
		if (metricsCalculator != null) metricsCalculator.reset();

		if (workout != null) workout.invalidateMetrics();
	}

	public boolean isFinished() {
		loadIfNeeded();
		return isFinished;
	}

	public boolean isSuperSet() {
		loadIfNeeded();
		return isSuperSet;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getPlannedExerciseDao().refresh(this);
	}

	public boolean setIsFinished(boolean isFinished) {
		loadIfNeeded();

		boolean result;

		// The change date moves only when the value actually differs, so setting the same value
		// twice leaves the stamp as it was.
		result = !ObjectUtils.areEqual(this.isFinished, isFinished);
		addModified(result);

		if (result) isFinished_changeDate = System.currentTimeMillis();

		this.isFinished = isFinished;

		return result;
	}

	public boolean setIsFinished(boolean isFinished, long changeDate) {
		loadIfNeeded();

		boolean result;

		// Strictly newer wins. With a stored date of 1000, an incoming 1000 is rejected and
		// returns false. An incoming 1500 is applied and stores 1500 even when the value is the
		// same; in that case it returns false.
		if (isFinished_changeDate == null || changeDate > isFinished_changeDate) {
			result = !ObjectUtils.areEqual(this.isFinished, isFinished);
			addModified(result);

			isFinished_changeDate = changeDate;
			this.isFinished = isFinished;
		} else {
			result = false;
		}

		return result;
	}

	public boolean setIsSuperSet(boolean isSuperSet) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.isSuperSet, isSuperSet);
		addModified(result);

		if (result) isSuperSet_changeDate = System.currentTimeMillis();

		this.isSuperSet = isSuperSet;

		return result;
	}

	public boolean setIsSuperSet(boolean isSuperSet, long changeDate) {
		loadIfNeeded();

		boolean result;

		if (isSuperSet_changeDate == null || changeDate > isSuperSet_changeDate) {
			result = !ObjectUtils.areEqual(this.isSuperSet, isSuperSet);
			addModified(result);

			isSuperSet_changeDate = changeDate;
			this.isSuperSet = isSuperSet;
		} else {
			result = false;
		}

		return result;
	}

	public boolean setName(String name) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.name, name);
		addModified(result);

		if (result) name_changeDate = System.currentTimeMillis();

		this.name = name;

		return result;
	}

	public boolean setName(String name, long changeDate) {
		loadIfNeeded();

		boolean result;

		if (name_changeDate == null || changeDate > name_changeDate) {
			result = !ObjectUtils.areEqual(this.name, name);
			addModified(result);

			name_changeDate = changeDate;
			this.name = name;
		} else {
			result = false;
		}

		return result;
	}

	public boolean setWorkout(Workout workout) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.workout, workout);
		addModified(result);

		if (result) workout_changeDate = System.currentTimeMillis();

		this.workout = workout;

		return result;
	}

	public boolean setWorkout(Workout workout, long changeDate) {
		loadIfNeeded();

		boolean result;

		// Same rule as the other dated setters: the incoming workout replaces the stored one only
		// if changeDate is newer, and the date is taken over even when the workout is equal.
		if (workout_changeDate == null || changeDate > workout_changeDate) {
			result = !ObjectUtils.areEqual(this.workout, workout);
			addModified(result);

			workout_changeDate = changeDate;
			this.workout = workout;
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public JsonObject toJson() throws JsonException {

		JsonObject jsonObject = new JsonObject();

		// Each key carries a ParamValue of the value and its change date, with 0 for a field never
		// set; fromJson reads the same keys.
		jsonObject.put("finished", new ParamValue(isFinished(), getIsFinishedChangeDate()));

		jsonObject.put("is_super_set", new ParamValue(isSuperSet(), getIsSuperSetChangeDate()));

		jsonObject.put("name", new ParamValue(getName(), getNameChangeDate()));

		jsonObject.put("workout", new ParamValue(getWorkout(), getWorkoutChangeDate()));

		return jsonObject;
	}

}
