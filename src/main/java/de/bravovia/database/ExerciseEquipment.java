/*
 * Maps one piece of equipment to one exercise specification with a role, stored as an ORMLite row
 * and exchanged as JSON. Each getter and setter calls loadIfNeeded before touching its field, and
 * refresh supplies the DAO reload. fromJson and toJson share the same three keys, so an object
 * written by one reads back through the other.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;
import de.bravovia.database.enums.ExerciseEquipmentType;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.core.util.ObjectUtils;

/**
 * Describes which equipment is necessary for a exercise, and which one is the main.
 */
@DatabaseTable
public class ExerciseEquipment extends LocalIdEntity implements Mappable {

	/**
	 * These match ORMLite's default foreign column naming, field name plus _id, so queries can
	 * filter on them; the JSON keys are different strings, such as ex_specification_id.
	 */
	public static final String EXERCISE_SPECIFICATION_FIELD_NAME = "exerciseSpecification_id";
	public static final String EQUIPMENT_FIELD_NAME = "equipment_id";
	public static final String TYPE_FIELD_NAME = "type";

	@DatabaseField(foreign = true)
	private ExerciseSpecification exerciseSpecification;
	@DatabaseField(foreign = true)
	private Equipment equipment;
	@DatabaseField
	private ExerciseEquipmentType type = ExerciseEquipmentType.MAIN;

	// Returns true if any field changed.
	@Override
    public boolean fromJson(EntityLookup em, JsonObject json) throws JsonException {
		boolean status = false;
		// Non-short-circuit |= makes every setter run even after an earlier one reported a change;
		// e.g. a changed equipment and an unchanged type still yields true with both assigned.
		status |= this.setEquipment( JsonUtils.read( em, json.get("equipment_id"), Equipment.class ));
		status |= this.setExerciseSpecification( JsonUtils.read( em, json.get("ex_specification_id"), ExerciseSpecification.class ));
		status |= this.setType(JsonUtils.read( em, json.get("type"), ExerciseEquipmentType.class ));
		return status;
	}

	public Equipment getEquipment() {
		loadIfNeeded();
		return equipment;
	}

	public ExerciseSpecification getExerciseSpecification() {
		loadIfNeeded();
		return exerciseSpecification;
	}

	public ExerciseEquipmentType getType() {
		loadIfNeeded();
		return type;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getExerciseEquipmentDao()
				.refresh(this);
	}

	public boolean setEquipment(Equipment equipment) {
		loadIfNeeded();
		// Assigns even when equal; the result only tells whether the value differed, so passing
		// the current value returns false.
		boolean changed = !ObjectUtils.areEqual(this.equipment, equipment);
		this.equipment = equipment;
		return changed;
	}

	public boolean setExerciseSpecification(
			ExerciseSpecification exerciseSpecification) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.exerciseSpecification, exerciseSpecification);
		this.exerciseSpecification = exerciseSpecification;
		return changed;
	}

	public boolean setType(ExerciseEquipmentType type) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.type, type);
		this.type = type;
		return changed;
	}

	@Override
    public JsonObject toJson() throws JsonException {
		JsonObject json = new JsonObject();
		json.put("equipment_id", getEquipment());
		json.put("ex_specification_id", getExerciseSpecification());
		json.put("type", getType());
		return json;
	}
}
