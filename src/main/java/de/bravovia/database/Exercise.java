/*
 * Represents a performed exercise that points at an ExerciseSpecification and optionally a
 * PlannedExercise, owns a foreign collection of Set rows and lazily builds an ExerciseMetrics
 * calculator. Both references are synced with per-field change dates. The plain setters stamp the
 * current time on a real change. The timestamped setters used by fromJson accept only a newer
 * change date. Changing the specification resets the cached metrics and passes the reset on to the
 * planned exercise, which is also reported as a sync dependency.
 */
package de.bravovia.database;

import static app.net.codec.JsonUtils.read;
import static app.net.codec.JsonUtils.readChangeDate;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.metrics.ExerciseMetrics;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.Mappable;
import app.net.model.ParamValue;
import app.core.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class Exercise extends SyncableEntity implements Mappable {

	public static final String EXERCISE_SPECIFICATION_FIELD_NAME = "exercise_id";
	public static final String SETS_FIELD_NAME = "sets";
	public static final String PLANNED_EXERCISE_FIELD_NAME = "plannedExercise_id";

	@ForeignCollectionField
	private Collection<Set> sets;

	@DatabaseField
	private Long plannedExercise_changeDate;
	@DatabaseField(foreign = true, index = true)
	private PlannedExercise plannedExercise;

	/**
	 * The specification and its stamp are stored in the columns exercise_id and
	 * exercise_changeDate, not under the field names.
	 */
	@DatabaseField(columnName = "exercise_changeDate")
	private Long exerciseSpecification_changeDate;
	@DatabaseField(foreign = true, columnName = EXERCISE_SPECIFICATION_FIELD_NAME)
	private ExerciseSpecification exerciseSpecification;

	/**
	 * Not a database column: it is created on the first getMetrics call and reset by
	 * invalidateMetrics.
	 */
	private ExerciseMetrics metricsCalculator;

	public Exercise() {

	}

	public boolean fromJson(EntityLookup lookup, JsonObject object) throws JsonException {
		boolean modified = false;
		modified |= setExerciseSpecification(read(lookup, object, "exercise_specification", ExerciseSpecification.class), readChangeDate(object, "exercise_specification"));
		modified |= setPlannedExercise(read(lookup, object, "planned_exercise", PlannedExercise.class), readChangeDate(object, "planned_exercise"));
		return modified;
	}

	public ExerciseSpecification getExerciseSpecification() {
		loadIfNeeded();
		return exerciseSpecification;
	}

	public long getExerciseSpecificationChangeDate() {
		loadIfNeeded();
		return exerciseSpecification_changeDate != null ? exerciseSpecification_changeDate : 0;
	}

	/**
	 * Creation is guarded by the object lock, so a single calculator is built. Computation then
	 * runs only when the calculator reports it is not yet calculated, for example after a reset.
	 */
	public ExerciseMetrics getMetrics() {
		synchronized (this) {
			if (metricsCalculator == null)
				metricsCalculator = new ExerciseMetrics(this);
		}
		if (!metricsCalculator.isCalculated())
			metricsCalculator.compute();
		return metricsCalculator;
	}

	public PlannedExercise getPlannedExercise() {
		loadIfNeeded();
		return plannedExercise;
	}

	public long getPlannedExerciseChangeDate() {
		loadIfNeeded();
		return plannedExercise_changeDate != null ? plannedExercise_changeDate : 0;
	}

	public List<Set> getSets() {
		loadIfNeeded();
		return sets != null ? new ArrayList<Set>(sets) : new ArrayList<Set>();
	}

	@Override
	public List<SyncableEntity> getSyncDependencies() {
		loadIfNeeded();
		List<SyncableEntity> dependencies = new ArrayList<SyncableEntity>();
		if (plannedExercise != null)
			dependencies.add(plannedExercise);
		return dependencies;
	}

	/**
	 * Resets the calculator rather than discarding it, then calls invalidateMetrics on the planned
	 * exercise so the invalidation travels up to it.
	 */
	public synchronized void invalidateMetrics() {
		if (metricsCalculator != null)
			metricsCalculator.reset();
		if (plannedExercise != null)
			plannedExercise.invalidateMetrics();
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getExerciseDao().refresh(this);
	}

	/**
	 * Metrics are invalidated on every call, even when the same specification is set again.
	 */
	public boolean setExerciseSpecification(ExerciseSpecification exerciseSpecification) {
		loadIfNeeded();
		boolean modified = !ObjectUtils.areEqual(this.exerciseSpecification, exerciseSpecification);
		addModified(modified);
		if (modified)
			this.exerciseSpecification_changeDate = System.currentTimeMillis();
		this.exerciseSpecification = exerciseSpecification;
		invalidateMetrics();
		return modified;
	}

	public boolean setExerciseSpecification(ExerciseSpecification exerciseSpecification, long changeDate) {
		loadIfNeeded();
		// metrics are invalidated even when an older change is ignored
		if (this.exerciseSpecification_changeDate != null && changeDate <= this.exerciseSpecification_changeDate) {
			invalidateMetrics();
			return false;
		}

		// With a stored stamp of 5000, a changeDate of 6000 is applied and stamped even if the
		// specification is equal, in which case it returns false.
		boolean modified = !ObjectUtils.areEqual(this.exerciseSpecification, exerciseSpecification);
		addModified(modified);
		this.exerciseSpecification_changeDate = changeDate;
		this.exerciseSpecification = exerciseSpecification;
		invalidateMetrics();
		return modified;
	}

	public boolean setPlannedExercise(PlannedExercise plannedExercise) {
		loadIfNeeded();
		boolean modified = !ObjectUtils.areEqual(this.plannedExercise, plannedExercise);
		addModified(modified);
		if (modified)
			this.plannedExercise_changeDate = System.currentTimeMillis();
		this.plannedExercise = plannedExercise;
		return modified;
	}

	/**
	 * Follows the same newer-change-date rule as the specification setter but leaves the metrics
	 * untouched.
	 */
	public boolean setPlannedExercise(PlannedExercise plannedExercise, long changeDate) {
		loadIfNeeded();
		if (this.plannedExercise_changeDate != null && changeDate <= this.plannedExercise_changeDate)
			return false;
		boolean modified = !ObjectUtils.areEqual(this.plannedExercise, plannedExercise);
		addModified(modified);
		this.plannedExercise_changeDate = changeDate;
		this.plannedExercise = plannedExercise;
		return modified;
	}

	public JsonObject toJson() throws JsonException {
		JsonObject object = new JsonObject();
		// Referenced entities go out with their change dates; an unset reference is sent as null
		// with stamp 0.
		object.put("exercise_specification", new ParamValue(getExerciseSpecification(), getExerciseSpecificationChangeDate()));
		object.put("planned_exercise", new ParamValue(getPlannedExercise(), getPlannedExerciseChangeDate()));
		return object;
	}

}
