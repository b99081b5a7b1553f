/*
 * Records one performed exercise as an ORMLite row, linked by foreign keys to its PlannedExercise,
 * its ExerciseSpecification and an Angle measurement, and owning a collection of Set rows. It
 * carries both a local generated id and a platformID, which fromJSON reads from JSON. toJSON sends
 * the platformID when it is set and the local id otherwise. Sorting follows platformID in
 * descending order, while equality and hash use the local id. The body-weight flag, equipment
 * category and dirty flag are not database fields and exist only in memory.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.EquipmentCategory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Exercise implements DaoInterface<Long>, Comparable<Exercise> {

	@DatabaseField(generatedId = true)
	private long id;

	@Override
	public Long getId() {
		return this.id;
	}

	public void setId(Long newId) {
		this.id = newId;
	}

	/**
	 * Filled from the JSON "id" key by fromJSON. A value of 0 means it was never set, and toJSON
	 * then falls back to the local id.
	 */
	@DatabaseField
	private long platformID;

	public long getPlatformID() {
		return this.platformID;
	}

	protected void setPlatformID(Long newId) {
		this.platformID = newId;
	}

	/**
	 * Not a database field, so it is lost when the exercise is read back from the database.
	 */
	private boolean isBodyWeightExercise = false;

	public void setIsBodyExercise(boolean isBodyWeightExercise) {
		this.isBodyWeightExercise = isBodyWeightExercise;
	}

	public boolean isBodyWeightExercise() {
		return this.isBodyWeightExercise;
	}

	@DatabaseField(foreign = true)
	private PlannedExercise plannedExercise;

	@ForeignCollectionField
	private Collection<Set> sets = new ArrayList<Set>();

	/**
	 * Holds the ExerciseSpecification, read and written through getExerciseSpecification and
	 * setExerciseSpecification.
	 */
	@DatabaseField(foreign = true)
	private ExerciseSpecification exercise;

	/**
	 * Typed with the enum imported from de.bravovia.database.enums, not this package's
	 * EquipmentCategory. It is not a database field, so it is not stored.
	 */
	private EquipmentCategory equipmentCategory;

	/**
	 * Returns a copy, or an empty list when sets is null, so callers may change the result freely.
	 */
	public List<Set> getSets() {
		return (this.sets != null) ? new ArrayList<Set>(this.sets) : new ArrayList<Set>();
	}

	public Exercise() {
	}

	public Exercise(ExerciseSpecification exerciseSpecification) {
		this.exercise = exerciseSpecification;
	}

	public ExerciseSpecification getExerciseSpecification() {
		return this.exercise;
	}

	public void setExerciseSpecification(ExerciseSpecification task) {
		this.exercise = task;
	}

	/**
	 * Empties and refills the existing collection instead of replacing it. Unlike addSet, it does
	 * not point each item's exercise back at this one.
	 */
	public void setSets(List<Set> items) {
		this.sets.clear();
		this.sets.addAll(items);
	}

	/**
	 * Sets the back-reference first, so the Set's foreign key names this exercise when the Set is
	 * saved.
	 */
	public void addSet(Set item) {
		item.setExercise(this);
		this.sets.add(item);
	}

	public PlannedExercise getPlannedExercise() {
		return this.plannedExercise;
	}

	public void setPlannedExercise(PlannedExercise plannedExercise) {
		this.plannedExercise = plannedExercise;
	}

	/**
	 * getMeasuredData and setMeasuredData read and write the same angle field as getAngle and
	 * setAngle.
	 */
	public Angle getMeasuredData() {
		return this.angle;
	}

	public void setMeasuredData(Angle measuredData) {
		this.angle = measuredData;
	}

	@DatabaseField(foreign = true)
	private Angle angle;

	public Angle getAngle() {
		return this.angle;
	}

	public void setAngle(Angle angle) {
		this.angle = angle;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Exercise) {
			if (o == this) {
				result = true;
			} else if (((Exercise) o).getId() == this.id) {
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

	@Override
	public int compareTo(Exercise another) {
		// Compares in reverse: with this at 3 and another at 5 the result is 1, so a sort puts
		// higher platform ids first. Equal platform ids give 0 even when equals, which compares
		// local ids, is false.
		long platformID = another.getPlatformID();

		if (platformID == this.platformID) {
			return 0;
		}
		if (platformID > this.platformID) {
			return 1;
		}

		return -1;
	}

	public void setEquipmentCategory(EquipmentCategory equipmentCategory) {
		this.equipmentCategory = equipmentCategory;
	}

	public EquipmentCategory getEquipmentCategory() {
		return this.equipmentCategory;
	}

	/**
	 * parses this object into a JSON object
	 * 
	 * @return the JSON representation, left incomplete if building it fails
	 */
	public JSONObject toJSON(PlannedExercise plannedExercise, ExerciseSpecification specification) {
		JSONObject jObject = new JSONObject();
		try {
			// A platformID of 0 counts as unset and sends the local id instead: platformID 0 with
			// id 7 gives "id": 7, while platformID 42 gives 42.
			jObject.put("id", (this.getPlatformID() == 0) ? this.getId() : this.getPlatformID());
			// Same fallback for the planned exercise, the given one or else this exercise's own. If
			// both are null, the object holds only "id".
			PlannedExercise planned = (plannedExercise != null) ? plannedExercise : this.getPlannedExercise();
			jObject.put("planned_exercise_id", (planned.getPlatformID() == 0) ? planned.getId() : planned.getPlatformID());
			// Without a specification the key is still written, with the value 0.
			jObject.put("exercise_specification_id", (specification != null) ? specification.getId() : 0L);
		} catch (Exception e) {
		}

		return jObject;
	}

	/**
	 * Reads only the JSON "id", into platformID; the local id and all other fields keep their
	 * values.
	 */
	public Exercise fromJSON(ExerciseSpecification exerciseSpecification, JSONObject jsonObject) throws SQLException, JSONException {
		this.setPlatformID(jsonObject.getLong("id"));
		this.setExerciseSpecification(exerciseSpecification);
		return this;
	}
}
