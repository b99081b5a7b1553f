/*
 * Stores one workout as an ORMLite row and pairs each synced column with a change-date column, so
 * local edits and server data can be merged one field at a time. Two setter families write the
 * same fields. The one-argument setters stamp the current time when a value really changes. The
 * two-argument setters, which fromJson uses, accept an incoming value only when its change date is
 * newer than the stored one. toJson sends each value with its change date under the same keys
 * fromJson reads, and each field getter and setter first calls the inherited loadIfNeeded. A
 * lazily created WorkoutMetrics holds figures derived from this workout until invalidateMetrics
 * resets it.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.net.model.ParamValue;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.Skill;
import de.bravovia.database.enums.StandardWorkoutType;
import de.bravovia.database.enums.TrainingGoal;
import de.bravovia.database.enums.Visibility;
import de.bravovia.database.enums.WorkoutEquipment;
import de.bravovia.database.enums.WorkoutSource;
import de.bravovia.database.metrics.WorkoutMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * No tableName is given, so ORMLite derives the table name from the class name; renaming the class
 * changes the table this maps to.
 */
@DatabaseTable
public class Workout extends SyncableEntity implements Mappable {

	/**
	 * Column names for building queries against this table. Each must equal the real column, which
	 * is the Java field name unless a columnName overrides it, so this one follows the field
	 * creation_date.
	 */
	public static final String CREATION_DATE_FIELD_NAME = "creation_date";
	public static final String AVAILABLE_START_DATE_FIELD_NAME = "availableStartDate";
	public static final String AVAILABLE_END_DATE_FIELD_NAME = "availableEndDate";
	public static final String TEMPLATE_FIELD_NAME = "templateId";
	/**
	 * ORMLite names a foreign column after its field plus _id, which is why the schedule reference
	 * is queried as schedule_id while the template column is set explicitly to templateId.
	 */
	public static final String SCHEDULE_FIELD_NAME = "schedule_id";
	/**
	 * The name field is stored in column en_name through its columnName, so queries by name must
	 * use this constant and not the Java field name.
	 */
	public static final String NAME_FIELD_NAME = "en_name";
	public static final String EN_DESCRIPTION_FIELD_NAME = "en_description";
	public static final String LOC_DESCRIPTION_FIELD_NAME = "loc_description";
	public static final String VISIBILITY_FIELD_NAME = "visibility";
	public static final String SKILL_FIELD_NAME = "skill";
	public static final String PICTURE_FIELD_NAME = "picture";
	public static final String WORKOUT_SOURCE_FIELD_NAME = "workoutSource";
	public static final String STANDARD_TYPE_FIELD_NAME = "standardType";

	public static final String IS_SPECIAL_FIELD_NAME = "isSpecial";
	public static final String IS_ARCHIVED_FIELD_NAME = "isArchived";
	public static final String IS_PLANNED_FIELD_NAME = "isPlanned";

	public static final String IS_EXPERT_FIELD_NAME = "isExpert";
	public static final String IS_TEMPLATE_FIELD_NAME = "isTemplate";
	public static final String IS_FAVORITE_FIELD_NAME = "isFavorite";
	public static final String IS_RUNNING_FIELD_NAME = "isRunning";
	public static final String IS_FINISHED_FIELD_NAME = "isFinished";
	public static final String PLAN_DURATION_FIELD_NAME = "planDuration";
	public static final String CREATOR_NAME_FIELD_NAME = "creatorName";
	public static final String EQUIPMENT_FIELD_NAME = "equipment";
	/**
	 * Matches the columnName given to trainingGoal, whose column holds the enum as an integer and
	 * not as its name.
	 */
	public static final String TRAINING_GOAL_FIELD_NAME = "trainingGoal_id";
	public static final String WORKOUT_TIME_FIELD_NAME = "workoutTime";
	public static final String START_DATE_FIELD_NAME = "startDate";
	public static final String MISSING_DATA_FIELD_NAME = "missingData";
	public static final String TEMP_PICTURE_FIELD_NAME = "tempPicture";

	/**
	 * Names the Java field of the foreign collection, not a column of this table; the exercise
	 * rows themselves live in the PlannedExercise table.
	 */
	public static final String PLANNED_EXERCISES_FIELD_NAME = "plannedExercises";

	/**
	 * ORMLite fills this with the PlannedExercise rows whose foreign field points at this workout.
	 * It is not a column here, and neither fromJson nor toJson carries it.
	 */
	@ForeignCollectionField
	private Collection<PlannedExercise> plannedExercises;

	/**
	 * Each synced value has a companion nullable Long holding the time of its last accepted
	 * change. Null means the value was never set through a setter or sync, and the two-argument
	 * setters treat that as older than any incoming change.
	 */
	@DatabaseField
	private long creation_date;
	@DatabaseField
	private Long creation_date_changeDate;

	@DatabaseField
	private long availableStartDate;
	@DatabaseField
	private Long availableStartDate_changeDate;

	@DatabaseField
	private long availableEndDate;
	@DatabaseField
	private Long availableEndDate_changeDate;

	/**
	 * Self-reference to another Workout row; only its id is stored in templateId, and without
	 * foreignAutoRefresh a loaded template object has just that id filled in.
	 */
	@DatabaseField(columnName = "templateId", foreign = true)
	private Workout template;
	/**
	 * An explicit column name keeps this change-date column named after templateId instead of
	 * after the field name template.
	 */
	@DatabaseField(columnName = "templateId_changeDate")
	private Long template_changeDate;

	/**
	 * Stored as the schedule_id column holding the referenced Schedule's id; like template, a
	 * loaded Schedule carries only its id unless refreshed.
	 */
	@DatabaseField(foreign = true)
	private Schedule schedule;
	@DatabaseField
	private Long schedule_changeDate;

	/**
	 * The empty-string default means a new workout returns "" from getName until a null is set
	 * explicitly, while name_changeDate stays null until the first set.
	 */
	@DatabaseField(columnName = "en_name")
	private String name = "";
	@DatabaseField(columnName = "en_name_changeDate")
	private Long name_changeDate;

	@DatabaseField
	private String en_description = "";
	@DatabaseField
	private Long en_description_changeDate;

	/**
	 * Localized text that getDescription prefers whenever it is non-null and non-empty.
	 */
	@DatabaseField
	private String loc_description = "";
	@DatabaseField
	private Long loc_description_changeDate;

	/**
	 * Enums without a dataType are stored by ORMLite as their constant name, so renaming a
	 * Visibility or Skill constant leaves existing rows holding a name that no longer matches any
	 * constant.
	 */
	@DatabaseField
	private Visibility visibility = Visibility.PRIVATE;
	@DatabaseField
	private Long visibility_changeDate;

	@DatabaseField
	private Skill skill = Skill.NONE;
	@DatabaseField
	private Long skill_changeDate;

	@DatabaseField
	private String picture = "";
	@DatabaseField
	private Long picture_changeDate;

	/**
	 * Unlike picture, tempPicture has no default and is neither read by fromJson nor written by
	 * toJson, so only local calls change it.
	 */
	@DatabaseField
	private String tempPicture;
	@DatabaseField
	private Long tempPicture_changeDate;

	/**
	 * New workouts start with this creator name and a null change date, so the first synced
	 * creator_name is accepted whatever its timestamp.
	 */
	@DatabaseField
	private String creatorName = "me";
	@DatabaseField
	private Long creatorName_changeDate;

	@DatabaseField
	private Long workoutTime;
	@DatabaseField
	private Long workoutTime_changeDate;

	/**
	 * ENUM_INTEGER stores the constant's ordinal, so reordering or inserting TrainingGoal
	 * constants changes the meaning of rows already saved.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER, columnName = "trainingGoal_id")
	private TrainingGoal trainingGoal;
	@DatabaseField(columnName = "trainingGoal_changeDate")
	private Long trainingGoal_changeDate;

	/**
	 * unknownEnumName makes ORMLite read any stored name missing from WorkoutSource as NONE
	 * instead of failing; standardType and equipment do the same.
	 */
	@DatabaseField(unknownEnumName = "NONE")
	private WorkoutSource workoutSource = WorkoutSource.NONE;
	@DatabaseField
	private Long workoutSource_changeDate;

	@DatabaseField(unknownEnumName = "NONE")
	private StandardWorkoutType standardType = StandardWorkoutType.NONE;
	@DatabaseField
	private Long standardType_changeDate;

	@DatabaseField
	private boolean isArchived;
	@DatabaseField
	private Long isArchived_changeDate;

	@DatabaseField
	private boolean isExpert;
	@DatabaseField
	private Long isExpert_changeDate;

	@DatabaseField
	private boolean isPlanned;
	@DatabaseField
	private Long isPlanned_changeDate;

	@DatabaseField
	private boolean isSpecial;
	@DatabaseField
	private Long isSpecial_changeDate;

	@DatabaseField
	private boolean isTemplate;
	@DatabaseField
	private Long isTemplate_changeDate;

	/**
	 * Declared NOT NULL with a column default of false, so rows written without this column read
	 * back as not running.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "false")
	private boolean isRunning;
	@DatabaseField
	private Long isRunning_changeDate;

	@DatabaseField
	private boolean isFavorite;
	@DatabaseField
	private Long isFavorite_changeDate;

	@DatabaseField
	private boolean isFinished;
	@DatabaseField
	private Long isFinished_changeDate;

	/**
	 * A boxed Long, unlike the primitive date fields, so a workout can have no start date; its
	 * getter and setters pass null through.
	 */
	@DatabaseField
	private Long startDate;
	@DatabaseField
	private Long startDate_changeDate;

	@DatabaseField
	private boolean missingData;
	@DatabaseField
	private Long missingData_changeDate;

	@DatabaseField
	private Long planDuration;
	@DatabaseField
	private Long planDuration_changeDate;

	@DatabaseField(unknownEnumName = "NONE")
	private WorkoutEquipment equipment = WorkoutEquipment.NONE;
	@DatabaseField
	private Long equipment_changeDate;

	/**
	 * Not annotated, so ORMLite neither stores nor loads it. It is created on the first getMetrics
	 * call and lives only as long as this in-memory object.
	 */
	private WorkoutMetrics metricsCalculator;

	/**
	 * No-argument constructor that ORMLite needs to instantiate rows; fields keep their
	 * initializer defaults until they are loaded or set.
	 */
	public Workout() {

	}

	/**
	 * Merges a server record into this row. For each key, JsonUtils.read gives the value, with
	 * lookup passed along for the entity-typed keys schedule and template_id, and readChangeDate
	 * gives its timestamp. The matching two-argument setter keeps the value only if that timestamp
	 * is newer than the stored change date.
	 */
	@Override
	public boolean fromJson(EntityLookup lookup, JsonObject json) throws JsonException {
		// Results are joined with the non-short-circuit |=, so every setter runs even after an
		// earlier one reported a change; the result is true if at least one field's value
		// differed.
		boolean isModified = setAvailableEndDate(JsonUtils.read(lookup, json, "availableEndDate", Long.class), JsonUtils.readChangeDate(json, "availableEndDate"));
		isModified |= setAvailableStartDate(JsonUtils.read(lookup, json, "availableStartDate", Long.class), JsonUtils.readChangeDate(json, "availableStartDate"));
		isModified |= setCreationDate(JsonUtils.read(lookup, json, "creation_date", Long.class), JsonUtils.readChangeDate(json, "creation_date"));
		// Keys follow the wire format and not the column names: creatorName travels as
		// creator_name, picture as image, isSpecial as special and standardType as standard.
		// toJson writes this same list of keys.
		isModified |= setCreatorName(JsonUtils.read(lookup, json, "creator_name", String.class), JsonUtils.readChangeDate(json, "creator_name"));
		isModified |= setEnDescription(JsonUtils.read(lookup, json, "en_description", String.class), JsonUtils.readChangeDate(json, "en_description"));
		isModified |= setEquipment(JsonUtils.read(lookup, json, "equipment_type", WorkoutEquipment.class), JsonUtils.readChangeDate(json, "equipment_type"));
		isModified |= setIsArchived(JsonUtils.read(lookup, json, "is_archived", Boolean.class), JsonUtils.readChangeDate(json, "is_archived"));
		isModified |= setIsExpert(JsonUtils.read(lookup, json, "isExpert", Boolean.class), JsonUtils.readChangeDate(json, "isExpert"));
		isModified |= setIsFavorite(JsonUtils.read(lookup, json, "is_favorite", Boolean.class), JsonUtils.readChangeDate(json, "is_favorite"));
		isModified |= setIsFinished(JsonUtils.read(lookup, json, "finished", Boolean.class), JsonUtils.readChangeDate(json, "finished"));
		isModified |= setIsPlanned(JsonUtils.read(lookup, json, "is_planned", Boolean.class), JsonUtils.readChangeDate(json, "is_planned"));
		isModified |= setIsRunning(JsonUtils.read(lookup, json, "isRunning", Boolean.class), JsonUtils.readChangeDate(json, "isRunning"));
		isModified |= setIsSpecial(JsonUtils.read(lookup, json, "special", Boolean.class), JsonUtils.readChangeDate(json, "special"));
		isModified |= setIsTemplate(JsonUtils.read(lookup, json, "is_template", Boolean.class), JsonUtils.readChangeDate(json, "is_template"));
		isModified |= setLocDescription(JsonUtils.read(lookup, json, "loc_description", String.class), JsonUtils.readChangeDate(json, "loc_description"));
		isModified |= setMissingData(JsonUtils.read(lookup, json, "missing_data", Boolean.class), JsonUtils.readChangeDate(json, "missing_data"));
		isModified |= setName(JsonUtils.read(lookup, json, "name", String.class), JsonUtils.readChangeDate(json, "name"));
		isModified |= setPicture(JsonUtils.read(lookup, json, "image", String.class), JsonUtils.readChangeDate(json, "image"));
		isModified |= setPlanDuration(JsonUtils.read(lookup, json, "plan_duration", Long.class), JsonUtils.readChangeDate(json, "plan_duration"));
		// A newer schedule replaces the stored reference, which also changes what
		// getSyncDependencies returns.
		isModified |= setSchedule(JsonUtils.read(lookup, json, "schedule", Schedule.class), JsonUtils.readChangeDate(json, "schedule"));
		isModified |= setSkill(JsonUtils.read(lookup, json, "skill", Skill.class), JsonUtils.readChangeDate(json, "skill"));
		isModified |= setStandardType(JsonUtils.read(lookup, json, "standard", StandardWorkoutType.class), JsonUtils.readChangeDate(json, "standard"));
		isModified |= setStartDate(JsonUtils.read(lookup, json, "start_date", Long.class), JsonUtils.readChangeDate(json, "start_date"));
		isModified |= setTemplate(JsonUtils.read(lookup, json, "template_id", Workout.class), JsonUtils.readChangeDate(json, "template_id"));
		isModified |= setTrainingGoal(JsonUtils.read(lookup, json, "training_goal", TrainingGoal.class), JsonUtils.readChangeDate(json, "training_goal"));
		isModified |= setVisibility(JsonUtils.read(lookup, json, "visibility", Visibility.class), JsonUtils.readChangeDate(json, "visibility"));
		isModified |= setWorkoutSource(JsonUtils.read(lookup, json, "workoutSource", WorkoutSource.class), JsonUtils.readChangeDate(json, "workoutSource"));
		isModified |= setWorkoutTime(JsonUtils.read(lookup, json, "workout_time", Long.class), JsonUtils.readChangeDate(json, "workout_time"));
		return isModified;
	}

	/**
	 * The primitive date fields have no initializer, so a new workout reads 0 here until a value
	 * is loaded or set.
	 */
	public long getAvailableEndDate() {
		loadIfNeeded();
		return availableEndDate;
	}

	/**
	 * Change-date getters turn a never-set null into 0, and 0 is what toJson sends for such
	 * fields.
	 */
	public long getAvailableEndDateChangeDate() {
		loadIfNeeded();
		return availableEndDate_changeDate != null ? availableEndDate_changeDate : 0;
	}

	public long getAvailableStartDate() {
		loadIfNeeded();
		return availableStartDate;
	}

	public long getAvailableStartDateChangeDate() {
		loadIfNeeded();
		return availableStartDate_changeDate != null ? availableStartDate_changeDate : 0;
	}

	public long getCreationDate() {
		loadIfNeeded();
		return creation_date;
	}

	public long getCreationDateChangeDate() {
		loadIfNeeded();
		return creation_date_changeDate != null ? creation_date_changeDate : 0;
	}

	public String getCreatorName() {
		loadIfNeeded();
		return creatorName;
	}

	public long getCreatorNameChangeDate() {
		loadIfNeeded();
		return creatorName_changeDate != null ? creatorName_changeDate : 0;
	}

	/**
	 * Example: with loc_description "" and en_description "Legs" this returns "Legs"; with
	 * loc_description "Beine" it returns "Beine". A null loc_description also falls back, and the
	 * result is null only if en_description is null too.
	 */
	public String getDescription() {
		loadIfNeeded();
		if (loc_description != null && !loc_description.isEmpty()) {
			return loc_description;
		} else {
			return en_description;
		}
	}

	public String getEnDescription() {
		loadIfNeeded();
		return en_description;
	}

	public long getEnDescriptionChangeDate() {
		loadIfNeeded();
		return en_description_changeDate != null ? en_description_changeDate : 0;
	}

	public WorkoutEquipment getEquipment() {
		loadIfNeeded();
		return equipment;
	}

	public long getEquipmentChangeDate() {
		loadIfNeeded();
		return equipment_changeDate != null ? equipment_changeDate : 0;
	}

	public long getIsArchivedChangeDate() {
		loadIfNeeded();
		return isArchived_changeDate != null ? isArchived_changeDate : 0;
	}

	public long getIsExpertChangeDate() {
		loadIfNeeded();
		return isExpert_changeDate != null ? isExpert_changeDate : 0;
	}

	public long getIsFavoriteChangeDate() {
		loadIfNeeded();
		return isFavorite_changeDate != null ? isFavorite_changeDate : 0;
	}

	public long getIsFinishedChangeDate() {
		loadIfNeeded();
		return isFinished_changeDate != null ? isFinished_changeDate : 0;
	}

	public long getIsPlannedChangeDate() {
		loadIfNeeded();
		return isPlanned_changeDate != null ? isPlanned_changeDate : 0;
	}

	public long getIsRunningChangeDate() {
		loadIfNeeded();
		return isRunning_changeDate != null ? isRunning_changeDate : 0;
	}

	public long getIsSpecialChangeDate() {
		loadIfNeeded();
		return isSpecial_changeDate != null ? isSpecial_changeDate : 0;
	}

	public long getIsTemplateChangeDate() {
		loadIfNeeded();
		return isTemplate_changeDate != null ? isTemplate_changeDate : 0;
	}

	public String getLocDescription() {
		loadIfNeeded();
		return loc_description;
	}

	public long getLocDescriptionChangeDate() {
		loadIfNeeded();
		return loc_description_changeDate != null ? loc_description_changeDate : 0;
	}

	/**
	 * Creates the calculator once under this object's lock, then calls compute outside the lock
	 * whenever isCalculated reports false; the lock covers creation only, not the computation.
	 * Unlike the field getters, it does not call loadIfNeeded itself.
	 */
	public WorkoutMetrics getMetrics() {
		synchronized (this) {
			if (metricsCalculator == null) {
				metricsCalculator = new WorkoutMetrics(this);
			}
		}
		if (!metricsCalculator.isCalculated()) {
			metricsCalculator.compute();
		}
		return metricsCalculator;
	}

	public long getMissingDataChangeDate() {
		loadIfNeeded();
		return missingData_changeDate != null ? missingData_changeDate : 0;
	}

	public String getName() {
		loadIfNeeded();
		return name;
	}

	public long getNameChangeDate() {
		loadIfNeeded();
		return name_changeDate != null ? name_changeDate : 0;
	}

	public String getPicture() {
		loadIfNeeded();
		return picture;
	}

	public long getPictureChangeDate() {
		loadIfNeeded();
		return picture_changeDate != null ? picture_changeDate : 0;
	}

	public Long getPlanDuration() {
		loadIfNeeded();
		return planDuration;
	}

	public long getPlanDurationChangeDate() {
		loadIfNeeded();
		return planDuration_changeDate != null ? planDuration_changeDate : 0;
	}

	/**
	 * Returns a fresh ArrayList copy, or an empty list when ORMLite has not set the collection, so
	 * callers can change the result without touching the stored exercises.
	 */
	public List<PlannedExercise> getPlannedExercises() {
		loadIfNeeded();
		return plannedExercises != null ? new ArrayList<>(plannedExercises) : new ArrayList<PlannedExercise>();
	}

	public Schedule getSchedule() {
		loadIfNeeded();
		return schedule;
	}

	public long getScheduleChangeDate() {
		loadIfNeeded();
		return schedule_changeDate != null ? schedule_changeDate : 0;
	}

	public Skill getSkill() {
		loadIfNeeded();
		return skill;
	}

	public long getSkillChangeDate() {
		loadIfNeeded();
		return skill_changeDate != null ? skill_changeDate : 0;
	}

	public StandardWorkoutType getStandardType() {
		loadIfNeeded();
		return standardType;
	}

	public long getStandardTypeChangeDate() {
		loadIfNeeded();
		return standardType_changeDate != null ? standardType_changeDate : 0;
	}

	public Long getStartDate() {
		loadIfNeeded();
		return startDate;
	}

	public long getStartDateChangeDate() {
		loadIfNeeded();
		return startDate_changeDate != null ? startDate_changeDate : 0;
	}

	/**
	 * Collects the referenced entities this workout depends on for sync: template first, then
	 * schedule, with nulls skipped, so the list has zero, one or two entries.
	 */
	@Override
	public List<SyncableEntity> getSyncDependencies() {
		loadIfNeeded();
		List<SyncableEntity> deps = new ArrayList<SyncableEntity>();
		if (template != null) {
			deps.add(template);
		}
		if (schedule != null) {
			deps.add(schedule);
		}
		return deps;
	}

	public String getTempPicture() {
		loadIfNeeded();
		return tempPicture;
	}

	public long getTempPictureChangeDate() {
		loadIfNeeded();
		return tempPicture_changeDate != null ? tempPicture_changeDate : 0;
	}

	public Workout getTemplate() {
		loadIfNeeded();
		return template;
	}

	public long getTemplateChangeDate() {
		loadIfNeeded();
		return template_changeDate != null ? template_changeDate : 0;
	}

	public TrainingGoal getTrainingGoal() {
		loadIfNeeded();
		return trainingGoal;
	}

	public long getTrainingGoalChangeDate() {
		loadIfNeeded();
		return trainingGoal_changeDate != null ? trainingGoal_changeDate : 0;
	}

	public Visibility getVisibility() {
		loadIfNeeded();
		return visibility;
	}

	public long getVisibilityChangeDate() {
		loadIfNeeded();
		return visibility_changeDate != null ? visibility_changeDate : 0;
	}

	public WorkoutSource getWorkoutSource() {
		loadIfNeeded();
		return workoutSource;
	}

	public long getWorkoutSourceChangeDate() {
		loadIfNeeded();
		return workoutSource_changeDate != null ? workoutSource_changeDate : 0;
	}

	public Long getWorkoutTime() {
		loadIfNeeded();
		return workoutTime;
	}

	public long getWorkoutTimeChangeDate() {
		loadIfNeeded();
		return workoutTime_changeDate != null ? workoutTime_changeDate : 0;
	}

	/**
	 * Synchronized on the same monitor as the creation step in getMetrics. It does nothing before
	 * the first getMetrics call; otherwise it resets the existing calculator instead of discarding
	 * it, and getMetrics recomputes whenever isCalculated then reports false.
	 */
	public synchronized void invalidateMetrics() {
		if (metricsCalculator != null) {
			metricsCalculator.reset();
		}
	}

	public boolean isArchived() {
		loadIfNeeded();
		return isArchived;
	}

	public boolean isExpert() {
		loadIfNeeded();
		return isExpert;
	}

	public boolean isFavorite() {
		loadIfNeeded();
		return isFavorite;
	}

	public boolean isFinished() {
		loadIfNeeded();
		return isFinished;
	}

	public boolean isMissingData() {
		loadIfNeeded();
		return missingData;
	}

	public boolean isPlanned() {
		loadIfNeeded();
		return isPlanned;
	}

	public boolean isRunning() {
		loadIfNeeded();
		return isRunning;
	}

	public boolean isSpecial() {
		loadIfNeeded();
		return isSpecial;
	}

	public boolean isTemplate() {
		loadIfNeeded();
		return isTemplate;
	}

	/**
	 * Reloads this object's columns from its row through the shared workout DAO, overwriting any
	 * in-memory values not yet saved.
	 */
	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getWorkoutDao().refresh(this);
	}

	/**
	 * Last-writer-wins merge: the value is taken only when no change date is stored or changeDate
	 * is strictly newer. Example: with a stored change date of 1000, an incoming 1000 returns
	 * false and keeps the old value. An incoming 1500 with the same value stores 1500 but returns
	 * false. An incoming 1500 with a new value returns true. addModified is told whether the value
	 * differed.
	 */
	public boolean setAvailableEndDate(long value, long changeDate) {
		loadIfNeeded();
		if (availableEndDate_changeDate == null || changeDate > this.availableEndDate_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.availableEndDate, value);
			addModified(isModified);
			// The change date advances even when the value is equal, so a later sync carrying an
			// older timestamp cannot overwrite this field.
			this.availableEndDate_changeDate = changeDate;
			this.availableEndDate = value;
			return isModified;
		}
		return false;
	}

	public boolean setAvailableStartDate(long value, long changeDate) {
		loadIfNeeded();
		if (availableStartDate_changeDate == null || changeDate > this.availableStartDate_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.availableStartDate, value);
			addModified(isModified);
			this.availableStartDate_changeDate = changeDate;
			this.availableStartDate = value;
			return isModified;
		}
		return false;
	}

	public boolean setCreationDate(long value, long changeDate) {
		loadIfNeeded();
		if (creation_date_changeDate == null || changeDate > this.creation_date_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.creation_date, value);
			addModified(isModified);
			this.creation_date_changeDate = changeDate;
			this.creation_date = value;
			return isModified;
		}
		return false;
	}

	public boolean setCreatorName(String value, long changeDate) {
		loadIfNeeded();
		if (creatorName_changeDate == null || changeDate > this.creatorName_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.creatorName, value);
			addModified(isModified);
			this.creatorName_changeDate = changeDate;
			this.creatorName = value;
			return isModified;
		}
		return false;
	}

	/**
	 * Together with setLocDescription, this decides what getDescription returns.
	 */
	public boolean setEnDescription(String value, long changeDate) {
		loadIfNeeded();
		if (en_description_changeDate == null || changeDate > this.en_description_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.en_description, value);
			addModified(isModified);
			this.en_description_changeDate = changeDate;
			this.en_description = value;
			return isModified;
		}
		return false;
	}

	public boolean setEquipment(WorkoutEquipment value, long changeDate) {
		loadIfNeeded();
		if (equipment_changeDate == null || changeDate > this.equipment_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.equipment, value);
			addModified(isModified);
			this.equipment_changeDate = changeDate;
			this.equipment = value;
			return isModified;
		}
		return false;
	}

	public boolean setIsArchived(boolean value, long changeDate) {
		loadIfNeeded();
		if (isArchived_changeDate == null || changeDate > this.isArchived_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.isArchived, value);
			addModified(isModified);
			this.isArchived_changeDate = changeDate;
			this.isArchived = value;
			return isModified;
		}
		return false;
	}

	public boolean setIsExpert(boolean value, long changeDate) {
		loadIfNeeded();
		if (isExpert_changeDate == null || changeDate > this.isExpert_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.isExpert, value);
			addModified(isModified);
			this.isExpert_changeDate = changeDate;
			this.isExpert = value;
			return isModified;
		}
		return false;
	}

	public boolean setIsFavorite(boolean value, long changeDate) {
		loadIfNeeded();
		if (isFavorite_changeDate == null || changeDate > this.isFavorite_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.isFavorite, value);
			addModified(isModified);
			this.isFavorite_changeDate = changeDate;
			this.isFavorite = value;
			return isModified;
		}
		return false;
	}

	public boolean setIsFinished(boolean value, long changeDate) {
		loadIfNeeded();
		if (isFinished_changeDate == null || changeDate > this.isFinished_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.isFinished, value);
			addModified(isModified);
			this.isFinished_changeDate = changeDate;
			this.isFinished = value;
			return isModified;
		}
		return false;
	}

	public boolean setIsPlanned(boolean value, long changeDate) {
		loadIfNeeded();
		if (isPlanned_changeDate == null || changeDate > this.isPlanned_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.isPlanned, value);
			addModified(isModified);
			this.isPlanned_changeDate = changeDate;
			this.isPlanned = value;
			return isModified;
		}
		return false;
	}

	public boolean setIsRunning(boolean value, long changeDate) {
		loadIfNeeded();
		if (isRunning_changeDate == null || changeDate > this.isRunning_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.isRunning, value);
			addModified(isModified);
			this.isRunning_changeDate = changeDate;
			this.isRunning = value;
			return isModified;
		}
		return false;
	}

	public boolean setIsSpecial(boolean value, long changeDate) {
		loadIfNeeded();
		if (isSpecial_changeDate == null || changeDate > this.isSpecial_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.isSpecial, value);
			addModified(isModified);
			this.isSpecial_changeDate = changeDate;
			this.isSpecial = value;
			return isModified;
		}
		return false;
	}

	public boolean setIsTemplate(boolean value, long changeDate) {
		loadIfNeeded();
		if (isTemplate_changeDate == null || changeDate > this.isTemplate_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.isTemplate, value);
			addModified(isModified);
			this.isTemplate_changeDate = changeDate;
			this.isTemplate = value;
			return isModified;
		}
		return false;
	}

	/**
	 * An accepted empty or null localized text makes getDescription fall back to en_description.
	 */
	public boolean setLocDescription(String value, long changeDate) {
		loadIfNeeded();
		if (loc_description_changeDate == null || changeDate > this.loc_description_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.loc_description, value);
			addModified(isModified);
			this.loc_description_changeDate = changeDate;
			this.loc_description = value;
			return isModified;
		}
		return false;
	}

	public boolean setMissingData(boolean value, long changeDate) {
		loadIfNeeded();
		if (missingData_changeDate == null || changeDate > this.missingData_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.missingData, value);
			addModified(isModified);
			this.missingData_changeDate = changeDate;
			this.missingData = value;
			return isModified;
		}
		return false;
	}

	public boolean setName(String value, long changeDate) {
		loadIfNeeded();
		if (name_changeDate == null || changeDate > this.name_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.name, value);
			addModified(isModified);
			this.name_changeDate = changeDate;
			this.name = value;
			return isModified;
		}
		return false;
	}

	public boolean setPicture(String value, long changeDate) {
		loadIfNeeded();
		if (picture_changeDate == null || changeDate > this.picture_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.picture, value);
			addModified(isModified);
			this.picture_changeDate = changeDate;
			this.picture = value;
			return isModified;
		}
		return false;
	}

	/**
	 * Takes a boxed Long, so a synced null duration can be stored and compared like any other
	 * value.
	 */
	public boolean setPlanDuration(Long value, long changeDate) {
		loadIfNeeded();
		if (planDuration_changeDate == null || changeDate > this.planDuration_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.planDuration, value);
			addModified(isModified);
			this.planDuration_changeDate = changeDate;
			this.planDuration = value;
			return isModified;
		}
		return false;
	}

	/**
	 * The accepted reference is the one getSyncDependencies lists after the template.
	 */
	public boolean setSchedule(Schedule value, long changeDate) {
		loadIfNeeded();
		if (schedule_changeDate == null || changeDate > this.schedule_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.schedule, value);
			addModified(isModified);
			this.schedule_changeDate = changeDate;
			this.schedule = value;
			return isModified;
		}
		return false;
	}

	public boolean setSkill(Skill value, long changeDate) {
		loadIfNeeded();
		if (skill_changeDate == null || changeDate > this.skill_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.skill, value);
			addModified(isModified);
			this.skill_changeDate = changeDate;
			this.skill = value;
			return isModified;
		}
		return false;
	}

	public boolean setStandardType(StandardWorkoutType value, long changeDate) {
		loadIfNeeded();
		if (standardType_changeDate == null || changeDate > this.standardType_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.standardType, value);
			addModified(isModified);
			this.standardType_changeDate = changeDate;
			this.standardType = value;
			return isModified;
		}
		return false;
	}

	public boolean setStartDate(Long value, long changeDate) {
		loadIfNeeded();
		if (startDate_changeDate == null || changeDate > this.startDate_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.startDate, value);
			addModified(isModified);
			this.startDate_changeDate = changeDate;
			this.startDate = value;
			return isModified;
		}
		return false;
	}

	/**
	 * fromJson never calls this, so only callers elsewhere can merge a tempPicture value by
	 * timestamp.
	 */
	public boolean setTempPicture(String value, long changeDate) {
		loadIfNeeded();
		if (tempPicture_changeDate == null || changeDate > this.tempPicture_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.tempPicture, value);
			addModified(isModified);
			this.tempPicture_changeDate = changeDate;
			this.tempPicture = value;
			return isModified;
		}
		return false;
	}

	/**
	 * The accepted reference is the one getSyncDependencies lists first.
	 */
	public boolean setTemplate(Workout value, long changeDate) {
		loadIfNeeded();
		if (template_changeDate == null || changeDate > this.template_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.template, value);
			addModified(isModified);
			this.template_changeDate = changeDate;
			this.template = value;
			return isModified;
		}
		return false;
	}

	public boolean setTrainingGoal(TrainingGoal value, long changeDate) {
		loadIfNeeded();
		if (trainingGoal_changeDate == null || changeDate > this.trainingGoal_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.trainingGoal, value);
			addModified(isModified);
			this.trainingGoal_changeDate = changeDate;
			this.trainingGoal = value;
			return isModified;
		}
		return false;
	}

	public boolean setVisibility(Visibility value, long changeDate) {
		loadIfNeeded();
		if (visibility_changeDate == null || changeDate > this.visibility_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.visibility, value);
			addModified(isModified);
			this.visibility_changeDate = changeDate;
			this.visibility = value;
			return isModified;
		}
		return false;
	}

	public boolean setWorkoutSource(WorkoutSource value, long changeDate) {
		loadIfNeeded();
		if (workoutSource_changeDate == null || changeDate > this.workoutSource_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.workoutSource, value);
			addModified(isModified);
			this.workoutSource_changeDate = changeDate;
			this.workoutSource = value;
			return isModified;
		}
		return false;
	}

	public boolean setWorkoutTime(Long value, long changeDate) {
		loadIfNeeded();
		if (workoutTime_changeDate == null || changeDate > this.workoutTime_changeDate) {
			boolean isModified = !ObjectUtils.areEqual(this.workoutTime, value);
			addModified(isModified);
			this.workoutTime_changeDate = changeDate;
			this.workoutTime = value;
			return isModified;
		}
		return false;
	}

	/**
	 * Wraps each value with its change date in a ParamValue under the same keys fromJson reads.
	 * Values are read through the getters, so loadIfNeeded runs first, and never-set change dates
	 * go out as 0. tempPicture and plannedExercises are not included.
	 */
	@Override
	public JsonObject toJson() throws JsonException {
		JsonObject json = new JsonObject();
		json.put("availableEndDate", new ParamValue(getAvailableEndDate(), getAvailableEndDateChangeDate()));
		json.put("availableStartDate", new ParamValue(getAvailableStartDate(), getAvailableStartDateChangeDate()));
		json.put("creation_date", new ParamValue(getCreationDate(), getCreationDateChangeDate()));
		json.put("creator_name", new ParamValue(getCreatorName(), getCreatorNameChangeDate()));
		json.put("en_description", new ParamValue(getEnDescription(), getEnDescriptionChangeDate()));
		json.put("equipment_type", new ParamValue(getEquipment(), getEquipmentChangeDate()));
		json.put("is_archived", new ParamValue(isArchived(), getIsArchivedChangeDate()));
		json.put("isExpert", new ParamValue(isExpert(), getIsExpertChangeDate()));
		json.put("is_favorite", new ParamValue(isFavorite(), getIsFavoriteChangeDate()));
		json.put("finished", new ParamValue(isFinished(), getIsFinishedChangeDate()));
		json.put("is_planned", new ParamValue(isPlanned(), getIsPlannedChangeDate()));
		json.put("isRunning", new ParamValue(isRunning(), getIsRunningChangeDate()));
		json.put("special", new ParamValue(isSpecial(), getIsSpecialChangeDate()));
		json.put("is_template", new ParamValue(isTemplate(), getIsTemplateChangeDate()));
		json.put("loc_description", new ParamValue(getLocDescription(), getLocDescriptionChangeDate()));
		json.put("missing_data", new ParamValue(isMissingData(), getMissingDataChangeDate()));
		json.put("name", new ParamValue(getName(), getNameChangeDate()));
		json.put("image", new ParamValue(getPicture(), getPictureChangeDate()));
		// planDuration, startDate and workoutTime are boxed and may be null here, while the
		// primitive fields are autoboxed and always have a value.
		json.put("plan_duration", new ParamValue(getPlanDuration(), getPlanDurationChangeDate()));
		json.put("schedule", new ParamValue(getSchedule(), getScheduleChangeDate()));
		json.put("skill", new ParamValue(getSkill(), getSkillChangeDate()));
		json.put("standard", new ParamValue(getStandardType(), getStandardTypeChangeDate()));
		json.put("start_date", new ParamValue(getStartDate(), getStartDateChangeDate()));
		json.put("template_id", new ParamValue(getTemplate(), getTemplateChangeDate()));
		json.put("training_goal", new ParamValue(getTrainingGoal(), getTrainingGoalChangeDate()));
		json.put("visibility", new ParamValue(getVisibility(), getVisibilityChangeDate()));
		json.put("workoutSource", new ParamValue(getWorkoutSource(), getWorkoutSourceChangeDate()));
		json.put("workout_time", new ParamValue(getWorkoutTime(), getWorkoutTimeChangeDate()));
		return json;
	}

	/**
	 * Local edit: compares with the current value, reports the result to addModified, and stamps
	 * the change date with the current time only on a real change. Example: availableEndDate 5000
	 * set to 5000 returns false and keeps the old change date; set to 6000 it returns true and
	 * records now, which a later fromJson must beat with a strictly newer date.
	 */
	public boolean setAvailableEndDate(long value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.availableEndDate, value);
		addModified(isModified);
		if (isModified) {
			// The stamp comes from the device clock, so how it compares with server dates in the
			// two-argument setters depends on the two clocks agreeing.
			this.availableEndDate_changeDate = System.currentTimeMillis();
		}
		// Assigned unconditionally; when the value is equal this only rewrites the same value.
		this.availableEndDate = value;
		return isModified;
	}

	public boolean setAvailableStartDate(long value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.availableStartDate, value);
		addModified(isModified);
		if (isModified) {
			this.availableStartDate_changeDate = System.currentTimeMillis();
		}
		this.availableStartDate = value;
		return isModified;
	}

	public boolean setCreationDate(long value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.creation_date, value);
		addModified(isModified);
		if (isModified) {
			this.creation_date_changeDate = System.currentTimeMillis();
		}
		this.creation_date = value;
		return isModified;
	}

	/**
	 * Unlike the two-argument setter, an equal value leaves the change date alone here, so a field
	 * set only to its current value keeps a null date and its getter reports 0.
	 */
	public boolean setCreatorName(String value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.creatorName, value);
		addModified(isModified);
		if (isModified) {
			this.creatorName_changeDate = System.currentTimeMillis();
		}
		this.creatorName = value;
		return isModified;
	}

	public boolean setEnDescription(String value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.en_description, value);
		addModified(isModified);
		if (isModified) {
			this.en_description_changeDate = System.currentTimeMillis();
		}
		this.en_description = value;
		return isModified;
	}

	public boolean setEquipment(WorkoutEquipment value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.equipment, value);
		addModified(isModified);
		if (isModified) {
			this.equipment_changeDate = System.currentTimeMillis();
		}
		this.equipment = value;
		return isModified;
	}

	public boolean setIsArchived(boolean value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.isArchived, value);
		addModified(isModified);
		if (isModified) {
			this.isArchived_changeDate = System.currentTimeMillis();
		}
		this.isArchived = value;
		return isModified;
	}

	public boolean setIsExpert(boolean value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.isExpert, value);
		addModified(isModified);
		if (isModified) {
			this.isExpert_changeDate = System.currentTimeMillis();
		}
		this.isExpert = value;
		return isModified;
	}

	public boolean setIsFavorite(boolean value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.isFavorite, value);
		addModified(isModified);
		if (isModified) {
			this.isFavorite_changeDate = System.currentTimeMillis();
		}
		this.isFavorite = value;
		return isModified;
	}

	public boolean setIsFinished(boolean value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.isFinished, value);
		addModified(isModified);
		if (isModified) {
			this.isFinished_changeDate = System.currentTimeMillis();
		}
		this.isFinished = value;
		return isModified;
	}

	public boolean setIsPlanned(boolean value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.isPlanned, value);
		addModified(isModified);
		if (isModified) {
			this.isPlanned_changeDate = System.currentTimeMillis();
		}
		this.isPlanned = value;
		return isModified;
	}

	public boolean setIsRunning(boolean value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.isRunning, value);
		addModified(isModified);
		if (isModified) {
			this.isRunning_changeDate = System.currentTimeMillis();
		}
		this.isRunning = value;
		return isModified;
	}

	public boolean setIsSpecial(boolean value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.isSpecial, value);
		addModified(isModified);
		if (isModified) {
			this.isSpecial_changeDate = System.currentTimeMillis();
		}
		this.isSpecial = value;
		return isModified;
	}

	public boolean setIsTemplate(boolean value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.isTemplate, value);
		addModified(isModified);
		if (isModified) {
			this.isTemplate_changeDate = System.currentTimeMillis();
		}
		this.isTemplate = value;
		return isModified;
	}

	/**
	 * A non-empty value set here takes precedence over en_description in getDescription, while an
	 * empty one hands the description back to it.
	 */
	public boolean setLocDescription(String value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.loc_description, value);
		addModified(isModified);
		if (isModified) {
			this.loc_description_changeDate = System.currentTimeMillis();
		}
		this.loc_description = value;
		return isModified;
	}

	public boolean setMissingData(boolean value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.missingData, value);
		addModified(isModified);
		if (isModified) {
			this.missingData_changeDate = System.currentTimeMillis();
		}
		this.missingData = value;
		return isModified;
	}

	public boolean setName(String value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.name, value);
		addModified(isModified);
		if (isModified) {
			this.name_changeDate = System.currentTimeMillis();
		}
		this.name = value;
		return isModified;
	}

	public boolean setPicture(String value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.picture, value);
		addModified(isModified);
		if (isModified) {
			this.picture_changeDate = System.currentTimeMillis();
		}
		this.picture = value;
		return isModified;
	}

	public boolean setPlanDuration(Long value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.planDuration, value);
		addModified(isModified);
		if (isModified) {
			this.planDuration_changeDate = System.currentTimeMillis();
		}
		this.planDuration = value;
		return isModified;
	}

	/**
	 * Changing the schedule changes the last entry of getSyncDependencies, or its only entry when
	 * no template is set.
	 */
	public boolean setSchedule(Schedule value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.schedule, value);
		addModified(isModified);
		if (isModified) {
			this.schedule_changeDate = System.currentTimeMillis();
		}
		this.schedule = value;
		return isModified;
	}

	public boolean setSkill(Skill value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.skill, value);
		addModified(isModified);
		if (isModified) {
			this.skill_changeDate = System.currentTimeMillis();
		}
		this.skill = value;
		return isModified;
	}

	public boolean setStandardType(StandardWorkoutType value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.standardType, value);
		addModified(isModified);
		if (isModified) {
			this.standardType_changeDate = System.currentTimeMillis();
		}
		this.standardType = value;
		return isModified;
	}

	/**
	 * Null clears the start date; the change date is stamped only if ObjectUtils.areEqual finds
	 * the old and new values different.
	 */
	public boolean setStartDate(Long value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.startDate, value);
		addModified(isModified);
		if (isModified) {
			this.startDate_changeDate = System.currentTimeMillis();
		}
		this.startDate = value;
		return isModified;
	}

	/**
	 * Local-only field: its change date is kept here, but neither the value nor the date leaves
	 * through toJson.
	 */
	public boolean setTempPicture(String value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.tempPicture, value);
		addModified(isModified);
		if (isModified) {
			this.tempPicture_changeDate = System.currentTimeMillis();
		}
		this.tempPicture = value;
		return isModified;
	}

	/**
	 * The new template becomes the first entry of getSyncDependencies.
	 */
	public boolean setTemplate(Workout value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.template, value);
		addModified(isModified);
		if (isModified) {
			this.template_changeDate = System.currentTimeMillis();
		}
		this.template = value;
		return isModified;
	}

	public boolean setTrainingGoal(TrainingGoal value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.trainingGoal, value);
		addModified(isModified);
		if (isModified) {
			this.trainingGoal_changeDate = System.currentTimeMillis();
		}
		this.trainingGoal = value;
		return isModified;
	}

	public boolean setVisibility(Visibility value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.visibility, value);
		addModified(isModified);
		if (isModified) {
			this.visibility_changeDate = System.currentTimeMillis();
		}
		this.visibility = value;
		return isModified;
	}

	public boolean setWorkoutSource(WorkoutSource value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.workoutSource, value);
		addModified(isModified);
		if (isModified) {
			this.workoutSource_changeDate = System.currentTimeMillis();
		}
		this.workoutSource = value;
		return isModified;
	}

	/**
	 * Boxed like startDate and planDuration, so null is a valid value to set and compare.
	 */
	public boolean setWorkoutTime(Long value) {
		loadIfNeeded();
		boolean isModified = !ObjectUtils.areEqual(this.workoutTime, value);
		addModified(isModified);
		if (isModified) {
			this.workoutTime_changeDate = System.currentTimeMillis();
		}
		this.workoutTime = value;
		return isModified;
	}
}
