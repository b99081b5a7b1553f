/*
 * Stores one muscle assignment of an exercise specification: which Muscle it is, which
 * ExerciseSpecification it belongs to, and the MuscleType role it plays there.
 * ExerciseSpecification reads getMuscleType to split its shared muscle collection into target,
 * synergistic and stabilizing lists. fromJSON fills an instance from a server object and resolves
 * both references through lookup arrays that the caller loads first. Equality and hashing go only
 * by the id.
 */
package de.bravovia.android.database;

import android.util.LongSparseArray;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.MuscleType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * An exercise muscle with its affected type
 *
 */
@DatabaseTable
public class ExerciseMuscle implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;
	
	@DatabaseField(foreign = true)
	private ExerciseSpecification exerciseSpecification;
	
	@DatabaseField(id = true)
	private long id;

	@DatabaseField(foreign = true)
	private Muscle muscle;
	
	@DatabaseField
	private MuscleType muscleType;
	
	/**
	 * Held only in memory and never persisted.
	 */
	private boolean mIsDirty;
	
	/**
	 * Constructor
	 */
	public ExerciseMuscle() {
		mIsDirty = false;
	}

	public ExerciseMuscle(Muscle muscle) {
		this();
		this.muscle = muscle;
	}
	
	/**
	 * This constructor does not chain to this(), but mIsDirty still starts false as the Java
	 * default; id stays 0 until setId runs.
	 */
	public ExerciseMuscle(ExerciseSpecification exerciseSpecification, Muscle muscle, MuscleType muscleType) {
		this.exerciseSpecification = exerciseSpecification;
		this.muscle = muscle;
		this.muscleType = muscleType;
	}

	public ExerciseSpecification getExerciseSpecification() {
		return exerciseSpecification;
	}
	
	public void setExerciseSpecification(ExerciseSpecification exerciseSpecification) {
		this.exerciseSpecification = exerciseSpecification;
	}
	
	public Muscle getMuscle() {
		return muscle;
	}
	
	public void setMuscle(Muscle muscle) {
		this.muscle = muscle;
	}
	
	public MuscleType getMuscleType() {
		return muscleType;
	}
	
	public void setMuscleType(MuscleType muscleType) {
		this.muscleType = muscleType;
	}
	
	public Long getId() {
		return id;
	}
	protected void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * Two distinct instances with the same id are equal even when their muscle or role differ;
	 * getId() is unboxed before the comparison.
	 */
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ExerciseMuscle) {
			ExerciseMuscle other = (ExerciseMuscle) o;
			if (o == this) {
				result = true;
			} else if (other.getId() == id) {
				result = true;
			}
		}
		return result;
	}
	
	public int hashCode() {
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
	
	/**
	 * The keys here are muscles_id and exercise_specification_id. An id absent from its lookup
	 * array leaves that reference null, and an unknown muscle_type throws
	 * IllegalArgumentException.
	 */
	public ExerciseMuscle fromJSON(JSONObject object, LongSparseArray<ExerciseSpecification> exerciseSpecifications, LongSparseArray<Muscle> muscles) throws JSONException {
		setId(object.getLong("id"));
		setMuscleType(MuscleType.valueOf(object.getString("muscle_type").toUpperCase(Locale.ROOT)));
		setMuscle(muscles.get(object.getLong("muscles_id")));
		setExerciseSpecification(exerciseSpecifications.get(object.getLong("exercise_specification_id")));
		return this;
	}
}
