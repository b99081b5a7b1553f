/*
 * Stores one database row that links an Equipment to an ExerciseSpecification, with a type that
 * starts as MAIN. fromJSON fills the row from a server object. It resolves both foreign references
 * through lookup arrays that the caller must load beforehand. Equality and hashing depend only on
 * the id, and the dirty flag lives only in memory.
 */
package de.bravovia.android.database;

import android.util.LongSparseArray;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.ExerciseEquipmentType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * An exercise equipment link with equipment type
 *
 */
@DatabaseTable
public class ExerciseEquipment implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is assigned, not generated: fromJSON copies it from the JSON, so rows not yet filled
	 * all share the default 0 and compare equal.
	 */
	@DatabaseField(id = true)
	private long id;
	
	@DatabaseField(foreign=true)
	private Equipment equipment; 
	
	@DatabaseField(foreign=true)
	private ExerciseSpecification exerciseSpecification;

	/**
	 * This is not a database column, so every constructed or loaded instance starts clean.
	 */
	private boolean mIsDirty;
	
	@DatabaseField
	private ExerciseEquipmentType type = ExerciseEquipmentType.MAIN;
	
	/**
	 * Constructor
	 */
	public ExerciseEquipment() {
		mIsDirty = false;
	}

	public Equipment getEquipment() {
		return equipment;
	}
	
	public void setEquipment(Equipment equipment) {
		this.equipment = equipment;
	}
	
	public ExerciseSpecification getExerciseSpecification() {
		return exerciseSpecification;
	}
	
	public void setExerciseSpecification(ExerciseSpecification exerciseSpecification) {
		this.exerciseSpecification = exerciseSpecification;
	}
	
	public Long getId() {
		return id;
	}
	protected void setId(Long id) {
		this.id = id;
	}
	
	public ExerciseEquipmentType getType() {
		return type;
	}

	public void setType(ExerciseEquipmentType type) {
		this.type = type;
	}
	
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ExerciseEquipment) {
			ExerciseEquipment other = (ExerciseEquipment) o;
			if (o == this) {
				result = true;
			} else if (other.getId() == id) {
				result = true;
			}
		}
		return result;
	}
	
	public int hashCode() {
		// Folds the high and low 32 bits together, as Long.hashCode does; for id 0x100000002 this
		// gives 2 ^ 1 = 3.
		return (int) id ^ (int) (id >> 32);
	}

	public boolean isDirty() {
		return mIsDirty;
	}

	public void setClean() {
		this.mIsDirty = false;
	}
	
	public void setDirty() {
		this.mIsDirty = true;
	}
	
	public ExerciseEquipment fromJSON(JSONObject object, LongSparseArray<Equipment> equipments, LongSparseArray<ExerciseSpecification> exerciseSpecifications) throws JSONException {
		setId(object.getLong("id"));
		setType(ExerciseEquipmentType.valueOf(object.getString("type").toUpperCase(Locale.ROOT)));
		// LongSparseArray.get returns null for an id missing from the array, which leaves the link
		// without equipment instead of failing.
		setEquipment(equipments.get(object.getLong("equipment_id")));
		setExerciseSpecification(exerciseSpecifications.get(object.getLong("ex_specification_id")));
		return this;
	}
	
}
