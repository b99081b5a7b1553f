/*
 * Links a muscle to an exercise specification with a MuscleType, persisted through ORMLite and
 * copied to and from JSON. Every accessor calls loadIfNeeded first, and refresh reloads the row
 * through the exercise-muscle DAO. The JSON keys exercise_specification_id, muscles_id and
 * muscle_type are used identically when reading and writing.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;
import de.bravovia.database.enums.MuscleType;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.core.util.ObjectUtils;

/***
 * Describe which muscles are used in a exercise and on which complexity.
 */
@DatabaseTable
public class ExerciseMuscle extends LocalIdEntity implements Mappable {

	/**
	 * Column names follow ORMLite's field-name-plus-_id rule for the foreign fields; the JSON key
	 * for the muscle is muscles_id, not this column name.
	 */
	public static final String EXERCISE_SPECIFICATION_FIELD_NAME = "exerciseSpecification_id";
	public static final String MUSCLE_FIELD_NAME = "muscle_id";
	public static final String MUSCLE_TYPE_FIELD_NAME = "muscleType";

	@DatabaseField(foreign = true)
	private ExerciseSpecification exerciseSpecification;
	@DatabaseField(foreign = true)
	private Muscle muscle;
	@DatabaseField
	private MuscleType muscleType;

	// Returns true if any field changed.
	@Override
    public boolean fromJson(EntityLookup em, JsonObject json) throws JsonException {
		boolean status = false;
		// All three setters run because |= does not short-circuit; the result is true if any one
		// of them reported a change.
		status |= this.setExerciseSpecification( JsonUtils.read( em, json.get("exercise_specification_id"), ExerciseSpecification.class ));
		status |= this.setMuscle( JsonUtils.read( em, json.get("muscles_id"), Muscle.class ));
		status |= this.setMuscleType( JsonUtils.read( em, json.get("muscle_type"), MuscleType.class ));
		return status;
	}

	public ExerciseSpecification getExerciseSpecification() {
		loadIfNeeded();
		return this.exerciseSpecification;
	}

	public Muscle getMuscle() {
		loadIfNeeded();
		return muscle;
	}

	public MuscleType getMuscleType() {
		loadIfNeeded();
		return muscleType;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getExerciseMuscleDao()
				.refresh(this);
	}

	public boolean setExerciseSpecification(ExerciseSpecification exercise) {
		loadIfNeeded();
		// Compares before assigning so the returned flag reflects the old value; the field is
		// overwritten either way.
		boolean changed = !ObjectUtils.areEqual(this.exerciseSpecification, exercise);
		this.exerciseSpecification = exercise;
		return changed;
	}

	public boolean setMuscle(Muscle muscle) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.muscle, muscle);
		this.muscle = muscle;
		return changed;
	}

	public boolean setMuscleType(MuscleType muscleType) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.muscleType, muscleType);
		this.muscleType = muscleType;
		return changed;
	}

	@Override
    public JsonObject toJson() throws JsonException {
		JsonObject json = new JsonObject();
		json.put("exercise_specification_id", this.getExerciseSpecification());
		json.put("muscles_id", this.getMuscle());
		json.put("muscle_type", this.getMuscleType());
		return json;
	}
}
