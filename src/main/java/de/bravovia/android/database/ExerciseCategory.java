/*
 * Represents a category of exercise specifications as an ORMLite row keyed by an id taken from
 * JSON, with localized and English names and a foreign collection of ExerciseSpecification rows.
 * The sub-body-segment link, the first-in-segment marker and a cached copy of the exercise list
 * are held only in memory and are not stored. Equality and hash use only the id.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementiert eine Kategorie an Übungen.
 * z.B. "Bruststemmen", "Beine Isoliert" etc..
 * 
 */
@DatabaseTable
public class ExerciseCategory implements DaoInterface<Long> {

	/**
	 * With id = true the key is not generated by the database; fromJSON or setId must assign it
	 * before saving.
	 */
	@DatabaseField(id = true)
	private long id;

	/**
	 * Only ever set to true through setFirstInSubBodySegment; nothing in this class resets it.
	 */
	private boolean isFirstInSubBodySegment;

	public void setSubBodySegment(SubBodySegment sbs) {
		this.sbs = sbs;
	}

	private SubBodySegment sbs;

	public SubBodySegment getSubBodySegment() {
		return this.sbs;
	}

	public void setFirstInSubBodySegment() {
		this.isFirstInSubBodySegment = true;
	}

	public boolean isFirstInSubBodySegment() {
		return this.isFirstInSubBodySegment;
	}

	@Override
	public Long getId() {
		return id;
	}

	protected void setId(Long newId) {
		this.id = newId;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty string, so getName returns en_name until a localized name is set.
	 */
	@DatabaseField
	private String loc_name = "";

	@DatabaseField
	private String en_name = "";

	public String getName() {
		return (loc_name != null && !loc_name.isEmpty()) ? loc_name : en_name;
	}

	public void setLocName(String loc_name) {
		this.loc_name = loc_name;
	}

	public void setEnName(String en_name) {
		this.en_name = en_name;
	}

	@ForeignCollectionField
	private Collection<ExerciseSpecification> exercises = new ArrayList<ExerciseSpecification>();

	/**
	 * Built on the first getCachedExercises call and never refreshed, so exercises added or a list
	 * set afterwards do not appear in it.
	 */
	private ArrayList<ExerciseSpecification> cachedExercises;

	public List<ExerciseSpecification> getExercises() {
		return new ArrayList<ExerciseSpecification>(this.exercises);
	}

	/**
	 * Unlike getExercises, returns the same list object on every call, so changes made by callers
	 * stay in the cache.
	 */
	public List<ExerciseSpecification> getCachedExercises() {
		if (this.cachedExercises == null) {
			this.cachedExercises = new ArrayList<ExerciseSpecification>(this.exercises);
		}
		return this.cachedExercises;
	}

	/**
	 * Stores the given list itself in place of the collection; a cache built earlier still holds
	 * the old items.
	 */
	public void setExercises(List<ExerciseSpecification> exercises) {
		this.exercises = exercises;
	}

	public void addExerciseSpecification(ExerciseSpecification exercise) {
		this.exercises.add(exercise);
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ExerciseCategory) {
			if (o == this) {
				result = true;
			} else if (((ExerciseCategory) o).getId() == this.id) {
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

	public ExerciseCategory fromJSON(JSONObject jsonObject) throws JSONException {
		// Each getter throws JSONException on a missing key. The id is set first, so a failure on
		// a name leaves the id already changed.
		this.setId(jsonObject.getLong("id"));
		this.setLocName(jsonObject.getString("loc_name"));
		this.setEnName(jsonObject.getString("en_name"));
		return this;
	}
}
