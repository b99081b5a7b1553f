/*
 * Records a sensor position considered for an exercise specification together with a
 * SensorPositionType, as an ORMLite row that also round-trips through JSON. Reads and writes go
 * through loadIfNeeded first, and refresh reloads from the sensor-position DAO. fromJson applies
 * its three setters in a fixed order and ORs their change flags, while toJson emits the same keys.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;
import de.bravovia.database.enums.SensorPositionType;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.core.util.ObjectUtils;

/**
 * Describes which position is useful for a exercise
 */
@DatabaseTable
public class ExerciseSensorPosition extends LocalIdEntity implements Mappable {

	/**
	 * The two foreign columns use ORMLite's default name, field name plus _id; the enum column
	 * keeps its plain field name.
	 */
	public static final String EXERCISE_SPECIFICATION_FIELD_NAME = "exerciseSpecification_id";
	public static final String SENSOR_POSITION_FIELD_NAME = "sensorPosition_id";
	public static final String POSITION_TYPE_FIELD_NAME = "positionType";

	@DatabaseField(foreign = true)
	private ExerciseSpecification exerciseSpecification;
	@DatabaseField(foreign = true)
	private SensorPosition sensorPosition;
	@DatabaseField
	private SensorPositionType positionType;

	// Returns true if any field changed.
	@Override
    public boolean fromJson(EntityLookup em, JsonObject json) throws JsonException {
		boolean status = false;
		status |= this.setExerciseSpecification( JsonUtils.read( em, json.get("exercise_specification_id"), ExerciseSpecification.class ));
		// Position type is set before the sensor position; the order has no effect since each
		// setter touches only its own field and |= keeps evaluating.
		status |= this.setPositionType( JsonUtils.read( em, json.get("position_type"), SensorPositionType.class ));
		status |= this.setSensorPosition( JsonUtils.read( em, json.get("sensor_position_id"), SensorPosition.class ));
		return status;
	}

	public ExerciseSpecification getExerciseSpecification() {
		loadIfNeeded();
		return exerciseSpecification;
	}

	public SensorPositionType getPositionType() {
		loadIfNeeded();
		return positionType;
	}

	public SensorPosition getSensorPosition() {
		loadIfNeeded();
		return sensorPosition;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getExerciseSensorPositionDao()
				.refresh(this);
	}

	public boolean setExerciseSpecification(ExerciseSpecification exercise) {
		loadIfNeeded();
		// loadIfNeeded runs before this comparison, so the old value compared is the one present
		// after any load it performs.
		boolean changed = !ObjectUtils.areEqual(this.exerciseSpecification, exercise);
		this.exerciseSpecification = exercise;
		return changed;
	}

	public boolean setPositionType(SensorPositionType type) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.positionType, type);
		this.positionType = type;
		return changed;
	}

	public boolean setSensorPosition(SensorPosition sensorPosition) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.sensorPosition, sensorPosition);
		this.sensorPosition = sensorPosition;
		return changed;
	}

	@Override
    public JsonObject toJson() throws JsonException {
		JsonObject json = new JsonObject();
		// Puts the referenced entity objects rather than ids; their encoding is up to JsonObject.
		json.put("exercise_specification_id", getExerciseSpecification());
		json.put("position_type", getPositionType());
		json.put("sensor_position_id", getSensorPosition());
		return json;
	}
}
