/*
 * Stores one row of the series table: the actual and planned values of a set, each stored value
 * paired with a nullable change-date column, plus foreign links to an exercise and to another Set,
 * and child collections of repetitions and cardio data. Most getters and all setters first call
 * the inherited loadIfNeeded, and refresh reloads the row through the set DAO. The setters come in
 * two families. Those taking a changeDate merge incoming data and keep whichever write carries the
 * strictly later date. The plain ones stamp the current clock time only when the value differs.
 * toJson emits each synced value with its change date, and fromJson feeds the same keys back
 * through the dated setters, so applying another copy's JSON keeps the later-dated value for each
 * field. Changes to load, the repetition counts and the set break reset the cached SetMetrics,
 * here and in the linked exercise.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.DataType;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.enums.SetStopReason;
import de.bravovia.database.enums.SetType;
import de.bravovia.database.enums.Speed;
import de.bravovia.database.enums.StressType;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.metrics.SetMetrics;

import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.net.model.ParamValue;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.core.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Mapped to the series table; the string constants below give the column names the fields map to,
 * for use when building queries against this table.
 */
@DatabaseTable(tableName = "series")
public class Set extends SyncableEntity implements Mappable {

    /**
     * A plain field's column carries its own field name, so each of these constants must change
     * together with its field.
     */
    public final static String SET_TYPE_FIELD_NAME = "setType";
    /**
     * The two foreign fields are stored under ORMLite's default foreign column name, the field
     * name plus _id, which is why these two constants end in _id.
     */
    public final static String CO_SET_FIELD_NAME = "coSet_id";
    public final static String EXERCISE_FIELD_NAME = "exercise_id";
    public final static String START_TIME_FIELD_NAME = "startTime";
    public final static String END_TIME_FIELD_NAME = "endTime";
    public final static String PARTIAL_REPETITION_COUNT_FIELD_NAME = "partialRepetitionCount";
    public final static String SET_BREAK_FIELD_NAME = "setBreak";
    public final static String LOAD_FIELD_NAME = "load";
    public final static String REPETITION_COUNT_FIELD_NAME = "repetitionCount";
    public final static String PLAN_LOAD_FIELD_NAME = "planLoad";
    public final static String PLAN_REPETITIONS_FIELD_NAME = "planRepetitions";
    /**
     * Matches the columnName override on planSetBreak rather than the field name; changing that
     * annotation without this constant would break queries on the plan break.
     */
    public final static String PLAN_SET_BREAK_FIELD_NAME = "setPlanBreak";
    public final static String PLAN_DURATION_FIELD_NAME = "planDuration";
    public final static String SAMPLE_RATE_FIELD_NAME = "sampleRate";
    public final static String EXERCISE_TYPE_FIELD_NAME = "exerciseType";
    public final static String PLAN_SPEED_FIELD_NAME = "planSpeed";
    public final static String PLAN_STRESS_TYPE_FIELD_NAME = "planStressType";
    public final static String OVERRIDE_CALORIES_FIELD_NAME = "overrideCalories";
    public final static String STRESS_TYPE_FIELD_NAME = "stressType";
    public final static String STOP_REASON_FIELD_NAME = "stopReason";
    /**
     * These two name foreign collections, not columns of this table: the cardio data and
     * repetition rows each refer back to their set.
     */
    public final static String CARDIO_DATA_FIELD_NAME = "cardioData";
    public final static String REPETITIONS_FIELD_NAME = "repetitions";
    public final static String DATA_TYPE_FIELD_NAME = "dataType";

    /**
     * Not nullable, with NONE as the column default; unknownEnumName makes a stored name that
     * matches no SetExerciseType constant read back as NONE instead of failing the load.
     */
    @DatabaseField(canBeNull = false, defaultValue = "NONE", unknownEnumName = "NONE")
    private SetExerciseType exerciseType = SetExerciseType.NONE;

    /**
     * Defaults to FIRST in memory only; unlike exerciseType, this column has no column default and
     * no fallback for unknown enum names.
     */
    @DatabaseField()
    private SetType setType = SetType.FIRST;

    /**
     * Foreign reference to another row of this same table. It is not among the JSON keys, so
     * toJson and fromJson never carry it, and getSyncDependencies does not list it.
     */
    @DatabaseField(foreign = true)
    private Set coSet;

    /**
     * Indexed foreign link to the exercise. It is the only entity getSyncDependencies reports, and
     * the target to which invalidateMetrics forwards.
     */
    @DatabaseField(foreign = true, index = true)
    private Exercise exercise;

    /**
     * Boxed so a set can have no start time; the setters accept null and record a change date for
     * it like any other value.
     */
    @DatabaseField
    private Long startTime;

    @DatabaseField
    private Long endTime;

    /**
     * Primitive counters and amounts start at 0 on a new object; partialRepetitionCount, setBreak,
     * load and repetitionCount all reset cached metrics when set.
     */
    @DatabaseField
    private int partialRepetitionCount;

    @DatabaseField
    private long setBreak;

    @DatabaseField
    private double load;

    @DatabaseField
    private int repetitionCount;

    @DatabaseField
    private double planLoad;

    @DatabaseField
    private int planRepetitions;

    /**
     * Stored under the column setPlanBreak; its change date column follows the same naming.
     */
    @DatabaseField(columnName = "setPlanBreak")
    private long planSetBreak;

    @DatabaseField
    private Speed planSpeed = Speed.NONE;

    /**
     * Boxed, so a plan without a duration is stored as null rather than 0.
     */
    @DatabaseField
    private Long planDuration;

    @DatabaseField
    private double sampleRate;

    /**
     * Nullable. A null arriving through either setter is stored and synced like a real value, so
     * it can replace an earlier override.
     */
    @DatabaseField(canBeNull = true)
    private Double overrideCalories;

    @DatabaseField
    private StressType planStressType = StressType.NONE;

    @DatabaseField
    private StressType stressType = StressType.NONE;

    /**
     * Same not-null, NONE-default and unknown-name rule as exerciseType, so stop reasons that no
     * longer match a constant load as NONE.
     */
    @DatabaseField(canBeNull = false, defaultValue = "NONE", unknownEnumName = "NONE")
    private SetStopReason stopReason = SetStopReason.NONE;

    /**
     * New sets count as MANUAL until a setter or a load replaces the value.
     */
    @DatabaseField
    private DataType dataType = DataType.MANUAL;

    /**
     * Left uninitialised, so it can be null until ORMLite assigns a collection; getCardioData maps
     * that case to an empty list.
     */
    @ForeignCollectionField
    private Collection<SetCardioData> cardioData;

    /**
     * Starts as an empty list, so getRepetitions and getRepetitionListSize work on a set built in
     * memory before ORMLite supplies its own collection.
     */
    @ForeignCollectionField
    private Collection<Repetition> repetitions = new ArrayList<Repetition>();

    /**
     * Has no DatabaseField annotation, so it is never persisted. getMetrics creates it lazily and
     * invalidateMetrics resets it, both while holding this object's lock.
     */
    private SetMetrics metricsCalculator;

    /**
     * Each stored value has a matching change-date column. Null means the value was never stamped:
     * the dated setters then accept any incoming date, and the date getters report 0.
     */
    @DatabaseField
    private Long coSet_changeDate;

    @DatabaseField
    private Long dataType_changeDate;

    @DatabaseField
    private Long endTime_changeDate;

    @DatabaseField
    private Long exercise_changeDate;

    @DatabaseField
    private Long exerciseType_changeDate;

    @DatabaseField
    private Long load_changeDate;

    @DatabaseField
    private Long overrideCalories_changeDate;

    @DatabaseField
    private Long partialRepetitionCount_changeDate;

    @DatabaseField
    private Long planDuration_changeDate;

    @DatabaseField
    private Long planLoad_changeDate;

    @DatabaseField
    private Long planRepetitions_changeDate;

    /**
     * The column name mirrors the setPlanBreak override of the value it dates.
     */
    @DatabaseField(columnName = "setPlanBreak_changeDate")
    private Long planSetBreak_changeDate;

    @DatabaseField
    private Long planSpeed_changeDate;

    @DatabaseField
    private Long planStressType_changeDate;

    @DatabaseField
    private Long repetitionCount_changeDate;

    @DatabaseField
    private Long sampleRate_changeDate;

    @DatabaseField
    private Long setBreak_changeDate;

    @DatabaseField
    private Long setType_changeDate;

    @DatabaseField
    private Long startTime_changeDate;

    @DatabaseField
    private Long stopReason_changeDate;

    @DatabaseField
    private Long stressType_changeDate;

    /**
     * No-argument constructor for ORMLite to create row objects; the fields keep their declared
     * defaults until a load or a setter changes them.
     */
    public Set() {
    }

    /**
     * Returns a new list each time, so callers can change it without touching the stored
     * collection; a null collection yields an empty list.
     */
    public List<SetCardioData> getCardioData() {
        loadIfNeeded();
        return cardioData != null ? new ArrayList<SetCardioData>(cardioData) : new ArrayList<SetCardioData>();
    }

    public Set getCoSet() {
        loadIfNeeded();
        return coSet;
    }

    /**
     * Change-date getters unbox to a primitive long, reporting 0 for a field never stamped, so
     * toJson always has a number to send.
     */
    public long getCoSetChangeDate() {
        loadIfNeeded();
        return coSet_changeDate != null ? coSet_changeDate : 0;
    }

    public DataType getDataType() {
        loadIfNeeded();
        return dataType;
    }

    public long getDataTypeChangeDate() {
        loadIfNeeded();
        return dataType_changeDate != null ? dataType_changeDate : 0;
    }

    /**
     * May return null; callers that unbox it must handle a set with no end time.
     */
    public Long getEndTime() {
        loadIfNeeded();
        return endTime;
    }

    public long getEndTimeChangeDate() {
        loadIfNeeded();
        return endTime_changeDate != null ? endTime_changeDate : 0;
    }

    public Exercise getExercise() {
        loadIfNeeded();
        return exercise;
    }

    public long getExerciseChangeDate() {
        loadIfNeeded();
        return exercise_changeDate != null ? exercise_changeDate : 0;
    }

    public SetExerciseType getExerciseType() {
        loadIfNeeded();
        return exerciseType;
    }

    public long getExerciseTypeChangeDate() {
        loadIfNeeded();
        return exerciseType_changeDate != null ? exerciseType_changeDate : 0;
    }

    public double getLoad() {
        loadIfNeeded();
        return load;
    }

    public long getLoadChangeDate() {
        loadIfNeeded();
        return load_changeDate != null ? load_changeDate : 0;
    }

    /**
     * Builds the calculator once, under the same lock invalidateMetrics uses, then computes only
     * when it is not already calculated. Repeated calls reuse the result until a reset.
     */
    public SetMetrics getMetrics() {
        synchronized (this) {
            if (metricsCalculator == null) {
                metricsCalculator = new SetMetrics(this);
            }
        }

        // The compute step runs after the synchronized block, so the lock is not held while
        // metrics are computed.
        if (!metricsCalculator.isCalculated()) {
            metricsCalculator.compute();
        }

        return metricsCalculator;
    }

    public Double getOverrideCalories() {
        loadIfNeeded();
        return overrideCalories;
    }

    public long getOverrideCaloriesChangeDate() {
        loadIfNeeded();
        return overrideCalories_changeDate != null ? overrideCalories_changeDate : 0;
    }

    public int getPartialRepetitionCount() {
        loadIfNeeded();
        return partialRepetitionCount;
    }

    public long getPartialRepetitionCountChangeDate() {
        loadIfNeeded();
        return partialRepetitionCount_changeDate != null ? partialRepetitionCount_changeDate : 0;
    }

    public Long getPlanDuration() {
        loadIfNeeded();
        return planDuration;
    }

    public long getPlanDurationChangeDate() {
        loadIfNeeded();
        return planDuration_changeDate != null ? planDuration_changeDate : 0;
    }

    public double getPlanLoad() {
        loadIfNeeded();
        return planLoad;
    }

    public long getPlanLoadChangeDate() {
        loadIfNeeded();
        return planLoad_changeDate != null ? planLoad_changeDate : 0;
    }

    public int getPlanRepetitions() {
        loadIfNeeded();
        return planRepetitions;
    }

    public long getPlanRepetitionsChangeDate() {
        loadIfNeeded();
        return planRepetitions_changeDate != null ? planRepetitions_changeDate : 0;
    }

    public long getPlanSetBreak() {
        loadIfNeeded();
        return planSetBreak;
    }

    public long getPlanSetBreakChangeDate() {
        loadIfNeeded();
        return planSetBreak_changeDate != null ? planSetBreak_changeDate : 0;
    }

    public Speed getPlanSpeed() {
        loadIfNeeded();
        return planSpeed;
    }

    public long getPlanSpeedChangeDate() {
        loadIfNeeded();
        return planSpeed_changeDate != null ? planSpeed_changeDate : 0;
    }

    public StressType getPlanStressType() {
        loadIfNeeded();
        return planStressType;
    }

    public long getPlanStressTypeChangeDate() {
        loadIfNeeded();
        return planStressType_changeDate != null ? planStressType_changeDate : 0;
    }

    public int getRepetitionCount() {
        loadIfNeeded();
        return repetitionCount;
    }

    public long getRepetitionCountChangeDate() {
        loadIfNeeded();
        return repetitionCount_changeDate != null ? repetitionCount_changeDate : 0;
    }

    /**
     * Counts the stored collection directly, without calling loadIfNeeded and without making a
     * copy.
     */
    public int getRepetitionListSize() {
        return repetitions.size();
    }

    /**
     * Returns a copy; adding or removing items in the result does not change the set's
     * repetitions.
     */
    public List<Repetition> getRepetitions() {
        loadIfNeeded();
        return new ArrayList<Repetition>(repetitions);
    }

    public double getSampleRate() {
        loadIfNeeded();
        return sampleRate;
    }

    public long getSampleRateChangeDate() {
        loadIfNeeded();
        return sampleRate_changeDate != null ? sampleRate_changeDate : 0;
    }

    public long getSetBreak() {
        loadIfNeeded();
        return setBreak;
    }

    public long getSetBreakChangeDate() {
        loadIfNeeded();
        return setBreak_changeDate != null ? setBreak_changeDate : 0;
    }

    public SetType getSetType() {
        loadIfNeeded();
        return setType;
    }

    public long getSetTypeChangeDate() {
        loadIfNeeded();
        return setType_changeDate != null ? setType_changeDate : 0;
    }

    public Long getStartTime() {
        loadIfNeeded();
        return startTime;
    }

    public long getStartTimeChangeDate() {
        loadIfNeeded();
        return startTime_changeDate != null ? startTime_changeDate : 0;
    }

    public SetStopReason getStopReason() {
        loadIfNeeded();
        return stopReason;
    }

    public long getStopReasonChangeDate() {
        loadIfNeeded();
        return stopReason_changeDate != null ? stopReason_changeDate : 0;
    }

    public StressType getStressType() {
        loadIfNeeded();
        return stressType;
    }

    public long getStressTypeChangeDate() {
        loadIfNeeded();
        return stressType_changeDate != null ? stressType_changeDate : 0;
    }

    /**
     * The result holds zero or one entity: the exercise when one is linked. coSet and the child
     * collections are not included.
     */
    @Override
    public List<SyncableEntity> getSyncDependencies() {
        loadIfNeeded();

        List<SyncableEntity> result = new ArrayList<SyncableEntity>();

        if (this.exercise != null) {
            result.add(this.exercise);
        }

        return result;
    }

    /**
     * Resets the calculator only if getMetrics has created one, then calls the exercise's
     * invalidateMetrics. That call runs while this set's lock is still held.
     */
    public synchronized void invalidateMetrics() {

        if (metricsCalculator != null)
            metricsCalculator.reset();
        if (exercise != null) {
            exercise.invalidateMetrics();
        }
    }

    /**
     * Reloads this object's columns from its row through the set DAO provided by DatabaseHelper.
     */
    @Override
    protected void refresh() {
        DatabaseHelper.getInstance().getSetDao().refresh(this);
    }

    // Setters taking a change date only apply values that are newer than the stored change date.
    public boolean setCoSet(Set coSet, long changeDate) {
        loadIfNeeded();

        // A stored date that is null or strictly older lets the write through. Example: with
        // coSet_changeDate at 1000, an incoming 1000 is rejected and returns false, while 1200 is
        // applied. If the value at 1200 is equal, the date still moves to 1200, addModified
        // receives false and the method returns false.
        boolean isEntityModified = coSet_changeDate == null || changeDate > coSet_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.coSet, coSet);
            this.addModified(isValueModified);

            // Date and value are written together only after the comparison, so a rejected write
            // leaves both untouched.
            coSet_changeDate = changeDate;
            this.coSet = coSet;

            return isValueModified;
        }

        return false;
    }

    public boolean setDataType(DataType dataType, long changeDate) {
        loadIfNeeded();

        // Because the comparison uses strictly greater-than, applying the same payload a second
        // time changes nothing and returns false.
        boolean isEntityModified = dataType_changeDate == null || changeDate > dataType_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.dataType, dataType);
            this.addModified(isValueModified);

            dataType_changeDate = changeDate;
            this.dataType = dataType;

            return isValueModified;
        }

        return false;
    }

    public boolean setEndTime(Long endTime, long changeDate) {
        loadIfNeeded();

        // A null incoming end time with a newer date clears the value and records that date, so a
        // later stale non-null value cannot bring it back.
        boolean isEntityModified = endTime_changeDate == null || changeDate > endTime_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.endTime, endTime);
            this.addModified(isValueModified);

            endTime_changeDate = changeDate;
            this.endTime = endTime;

            return isValueModified;
        }

        return false;
    }

    public boolean setExercise(Exercise exercise, long changeDate) {
        loadIfNeeded();

        // Replacing the exercise also changes which entity getSyncDependencies returns and where
        // invalidateMetrics forwards.
        boolean isEntityModified = exercise_changeDate == null || changeDate > exercise_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.exercise, exercise);
            this.addModified(isValueModified);

            exercise_changeDate = changeDate;
            this.exercise = exercise;

            return isValueModified;
        }

        return false;
    }

    public boolean setExerciseType(SetExerciseType exerciseType, long changeDate) {
        loadIfNeeded();

        boolean isEntityModified = exerciseType_changeDate == null || changeDate > exerciseType_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.exerciseType, exerciseType);
            this.addModified(isValueModified);

            exerciseType_changeDate = changeDate;
            this.exerciseType = exerciseType;

            return isValueModified;
        }

        return false;
    }

    public boolean setLoad(double load, long changeDate) {
        loadIfNeeded();

        // Unlike most dated setters, this one calls invalidateMetrics on both paths, including a
        // rejected stale write, so the next getMetrics recomputes either way.
        boolean isEntityModified = load_changeDate == null || changeDate > load_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.load, load);
            this.addModified(isValueModified);

            load_changeDate = changeDate;
            this.load = load;

            this.invalidateMetrics();
            return isValueModified;
        }

        // Reached when the incoming date is not newer; the value is unchanged, but the metrics
        // reset still happens.
        this.invalidateMetrics();
        return false;
    }

    public boolean setOverrideCalories(Double overrideCalories, long changeDate) {
        loadIfNeeded();

        // A null override applied with a newer date removes the stored override, and the removal
        // keeps that date for later merges.
        boolean isEntityModified = overrideCalories_changeDate == null || changeDate > overrideCalories_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.overrideCalories, overrideCalories);
            this.addModified(isValueModified);

            overrideCalories_changeDate = changeDate;
            this.overrideCalories = overrideCalories;

            return isValueModified;
        }

        return false;
    }

    public boolean setPartialRepetitionCount(int partialRepetitionCount, long changeDate) {
        loadIfNeeded();

        // Example: stored count 2 dated 500, incoming 3 dated 700. The value and date update,
        // addModified receives true, metrics reset, and the method returns true.
        boolean isEntityModified = partialRepetitionCount_changeDate == null || changeDate > partialRepetitionCount_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.partialRepetitionCount, partialRepetitionCount);
            this.addModified(isValueModified);

            partialRepetitionCount_changeDate = changeDate;
            this.partialRepetitionCount = partialRepetitionCount;

            this.invalidateMetrics();
            return isValueModified;
        }

        this.invalidateMetrics();
        return false;
    }

    public boolean setPlanDuration(Long planDuration, long changeDate) {
        loadIfNeeded();

        boolean isEntityModified = planDuration_changeDate == null || changeDate > planDuration_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.planDuration, planDuration);
            this.addModified(isValueModified);

            planDuration_changeDate = changeDate;
            this.planDuration = planDuration;

            return isValueModified;
        }

        return false;
    }

    public boolean setPlanLoad(double planLoad, long changeDate) {
        loadIfNeeded();

        // Plan values do not reset metrics; only load, the two repetition counts and the set break
        // do.
        boolean isEntityModified = planLoad_changeDate == null || changeDate > planLoad_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.planLoad, planLoad);
            this.addModified(isValueModified);

            planLoad_changeDate = changeDate;
            this.planLoad = planLoad;

            return isValueModified;
        }

        return false;
    }

    public boolean setPlanRepetitions(int planRepetitions, long changeDate) {
        loadIfNeeded();

        boolean isEntityModified = planRepetitions_changeDate == null || changeDate > planRepetitions_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.planRepetitions, planRepetitions);
            this.addModified(isValueModified);

            planRepetitions_changeDate = changeDate;
            this.planRepetitions = planRepetitions;

            return isValueModified;
        }

        return false;
    }

    public boolean setPlanSetBreak(long planSetBreak, long changeDate) {
        loadIfNeeded();

        // Dates the planSetBreak field, whose column is setPlanBreak.
        boolean isEntityModified = planSetBreak_changeDate == null || changeDate > planSetBreak_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.planSetBreak, planSetBreak);
            this.addModified(isValueModified);

            planSetBreak_changeDate = changeDate;
            this.planSetBreak = planSetBreak;

            return isValueModified;
        }

        return false;
    }

    public boolean setPlanSpeed(Speed planSpeed, long changeDate) {
        loadIfNeeded();

        boolean isEntityModified = planSpeed_changeDate == null || changeDate > planSpeed_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.planSpeed, planSpeed);
            this.addModified(isValueModified);

            planSpeed_changeDate = changeDate;
            this.planSpeed = planSpeed;

            return isValueModified;
        }

        return false;
    }

    public boolean setPlanStressType(StressType planStressType, long changeDate) {
        loadIfNeeded();

        boolean isEntityModified = planStressType_changeDate == null || changeDate > planStressType_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.planStressType, planStressType);
            this.addModified(isValueModified);

            planStressType_changeDate = changeDate;
            this.planStressType = planStressType;

            return isValueModified;
        }

        return false;
    }

    public boolean setRepetitionCount(int repetitionCount, long changeDate) {
        loadIfNeeded();

        // Resets metrics on both paths, like setLoad and setSetBreak.
        boolean isEntityModified = repetitionCount_changeDate == null || changeDate > repetitionCount_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.repetitionCount, repetitionCount);
            this.addModified(isValueModified);

            repetitionCount_changeDate = changeDate;
            this.repetitionCount = repetitionCount;

            this.invalidateMetrics();
            return isValueModified;
        }

        this.invalidateMetrics();
        return false;
    }

    public boolean setSampleRate(double sampleRate, long changeDate) {
        loadIfNeeded();

        boolean isEntityModified = sampleRate_changeDate == null || changeDate > sampleRate_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.sampleRate, sampleRate);
            this.addModified(isValueModified);

            sampleRate_changeDate = changeDate;
            this.sampleRate = sampleRate;

            return isValueModified;
        }

        return false;
    }

    public boolean setSetBreak(long setBreak, long changeDate) {
        loadIfNeeded();

        // The metrics reset also reaches the linked exercise through invalidateMetrics.
        boolean isEntityModified = setBreak_changeDate == null || changeDate > setBreak_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.setBreak, setBreak);
            this.addModified(isValueModified);

            setBreak_changeDate = changeDate;
            this.setBreak = setBreak;

            this.invalidateMetrics();
            return isValueModified;
        }

        this.invalidateMetrics();
        return false;
    }

    public boolean setSetType(SetType setType, long changeDate) {
        loadIfNeeded();

        boolean isEntityModified = setType_changeDate == null || changeDate > setType_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.setType, setType);
            this.addModified(isValueModified);

            setType_changeDate = changeDate;
            this.setType = setType;

            return isValueModified;
        }

        return false;
    }

    public boolean setStartTime(Long startTime, long changeDate) {
        loadIfNeeded();

        // Uses the same merge rule as endTime, so a null start time can win over an older non-null
        // one.
        boolean isEntityModified = startTime_changeDate == null || changeDate > startTime_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.startTime, startTime);
            this.addModified(isValueModified);

            startTime_changeDate = changeDate;
            this.startTime = startTime;

            return isValueModified;
        }

        return false;
    }

    public boolean setStopReason(SetStopReason stopReason, long changeDate) {
        loadIfNeeded();

        boolean isEntityModified = stopReason_changeDate == null || changeDate > stopReason_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.stopReason, stopReason);
            this.addModified(isValueModified);

            stopReason_changeDate = changeDate;
            this.stopReason = stopReason;

            return isValueModified;
        }

        return false;
    }

    public boolean setStressType(StressType stressType, long changeDate) {
        loadIfNeeded();

        // stressType and planStressType have separate change dates, so each merges on its own.
        boolean isEntityModified = stressType_changeDate == null || changeDate > stressType_changeDate;

        if (isEntityModified) {
            boolean isValueModified = !ObjectUtils.areEqual(this.stressType, stressType);
            this.addModified(isValueModified);

            stressType_changeDate = changeDate;
            this.stressType = stressType;

            return isValueModified;
        }

        return false;
    }

    /**
     * Writes twenty keys, each a ParamValue pairing the value with its change date, under
     * snake_case names that fromJson reads back. The values go through the getters, so each key
     * calls loadIfNeeded. coSet and the child collections are not written.
     */
    public JsonObject toJson() throws JsonException {
        JsonObject jsonObject = new JsonObject();

        // Example: a load of 80.0 stamped at 1500 is written as load with ParamValue(80.0, 1500);
        // a field never stamped carries date 0.
        jsonObject.put("data_type", new ParamValue(getDataType(), getDataTypeChangeDate()));
        jsonObject.put("end_time", new ParamValue(getEndTime(), getEndTimeChangeDate()));
        jsonObject.put("exercise", new ParamValue(getExercise(), getExerciseChangeDate()));
        jsonObject.put("exercise_type", new ParamValue(getExerciseType(), getExerciseTypeChangeDate()));
        jsonObject.put("load", new ParamValue(getLoad(), getLoadChangeDate()));
        jsonObject.put("override_calories", new ParamValue(getOverrideCalories(), getOverrideCaloriesChangeDate()));
        jsonObject.put("partial_repetition_count", new ParamValue(getPartialRepetitionCount(), getPartialRepetitionCountChangeDate()));
        jsonObject.put("plan_duration", new ParamValue(getPlanDuration(), getPlanDurationChangeDate()));
        jsonObject.put("plan_load", new ParamValue(getPlanLoad(), getPlanLoadChangeDate()));
        // The key is plan_repetition, in the singular, and fromJson reads the same spelling;
        // renaming only one side would break the round trip.
        jsonObject.put("plan_repetition", new ParamValue(getPlanRepetitions(), getPlanRepetitionsChangeDate()));
        jsonObject.put("plan_set_break", new ParamValue(getPlanSetBreak(), getPlanSetBreakChangeDate()));
        jsonObject.put("plan_speed", new ParamValue(getPlanSpeed(), getPlanSpeedChangeDate()));
        jsonObject.put("plan_stress_type", new ParamValue(getPlanStressType(), getPlanStressTypeChangeDate()));
        jsonObject.put("repetition_count", new ParamValue(getRepetitionCount(), getRepetitionCountChangeDate()));
        jsonObject.put("sample_rate", new ParamValue(getSampleRate(), getSampleRateChangeDate()));
        jsonObject.put("set_break", new ParamValue(getSetBreak(), getSetBreakChangeDate()));
        jsonObject.put("set_type", new ParamValue(getSetType(), getSetTypeChangeDate()));
        jsonObject.put("start_time", new ParamValue(getStartTime(), getStartTimeChangeDate()));
        jsonObject.put("stop_reason", new ParamValue(getStopReason(), getStopReasonChangeDate()));
        jsonObject.put("stress_type", new ParamValue(getStressType(), getStressTypeChangeDate()));

        return jsonObject;
    }

    // Every setter is always called; the result tells whether any value changed.
    public boolean fromJson(EntityLookup entityLookup, JsonObject jsonObject) throws JsonException {
        // The setter call stands to the left of the || operator, so it runs even after changed is
        // already true; with the operands swapped, short-circuiting would skip every later field.
        boolean changed = false;

        // Each value is read through the entity lookup and its date through readChangeDate; the
        // dated setter keeps the value only if that date is strictly newer than the stored one.
        changed = setDataType(JsonUtils.read(entityLookup, jsonObject, "data_type", DataType.class), JsonUtils.readChangeDate(jsonObject, "data_type")) || changed;
        changed = setEndTime(JsonUtils.read(entityLookup, jsonObject, "end_time", Long.class), JsonUtils.readChangeDate(jsonObject, "end_time")) || changed;
        changed = setExercise(JsonUtils.read(entityLookup, jsonObject, "exercise", Exercise.class), JsonUtils.readChangeDate(jsonObject, "exercise")) || changed;
        changed = setExerciseType(JsonUtils.read(entityLookup, jsonObject, "exercise_type", SetExerciseType.class), JsonUtils.readChangeDate(jsonObject, "exercise_type")) || changed;
        // load, partial_repetition_count, plan_load, plan_repetition, plan_set_break,
        // repetition_count, sample_rate and set_break are read as boxed types but passed to
        // primitive parameters. If JsonUtils.read returns null for one of them, unboxing throws
        // NullPointerException before the setter runs.
        changed = setLoad(JsonUtils.read(entityLookup, jsonObject, "load", Double.class), JsonUtils.readChangeDate(jsonObject, "load")) || changed;
        changed = setOverrideCalories(JsonUtils.read(entityLookup, jsonObject, "override_calories", Double.class), JsonUtils.readChangeDate(jsonObject, "override_calories")) || changed;
        changed = setPartialRepetitionCount(JsonUtils.read(entityLookup, jsonObject, "partial_repetition_count", Integer.class), JsonUtils.readChangeDate(jsonObject, "partial_repetition_count")) || changed;
        changed = setPlanDuration(JsonUtils.read(entityLookup, jsonObject, "plan_duration", Long.class), JsonUtils.readChangeDate(jsonObject, "plan_duration")) || changed;
        changed = setPlanLoad(JsonUtils.read(entityLookup, jsonObject, "plan_load", Double.class), JsonUtils.readChangeDate(jsonObject, "plan_load")) || changed;
        changed = setPlanRepetitions(JsonUtils.read(entityLookup, jsonObject, "plan_repetition", Integer.class), JsonUtils.readChangeDate(jsonObject, "plan_repetition")) || changed;
        changed = setPlanSetBreak(JsonUtils.read(entityLookup, jsonObject, "plan_set_break", Long.class), JsonUtils.readChangeDate(jsonObject, "plan_set_break")) || changed;
        changed = setPlanSpeed(JsonUtils.read(entityLookup, jsonObject, "plan_speed", Speed.class), JsonUtils.readChangeDate(jsonObject, "plan_speed")) || changed;
        changed = setPlanStressType(JsonUtils.read(entityLookup, jsonObject, "plan_stress_type", StressType.class), JsonUtils.readChangeDate(jsonObject, "plan_stress_type")) || changed;
        changed = setRepetitionCount(JsonUtils.read(entityLookup, jsonObject, "repetition_count", Integer.class), JsonUtils.readChangeDate(jsonObject, "repetition_count")) || changed;
        changed = setSampleRate(JsonUtils.read(entityLookup, jsonObject, "sample_rate", Double.class), JsonUtils.readChangeDate(jsonObject, "sample_rate")) || changed;
        changed = setSetBreak(JsonUtils.read(entityLookup, jsonObject, "set_break", Long.class), JsonUtils.readChangeDate(jsonObject, "set_break")) || changed;
        changed = setSetType(JsonUtils.read(entityLookup, jsonObject, "set_type", SetType.class), JsonUtils.readChangeDate(jsonObject, "set_type")) || changed;
        changed = setStartTime(JsonUtils.read(entityLookup, jsonObject, "start_time", Long.class), JsonUtils.readChangeDate(jsonObject, "start_time")) || changed;
        changed = setStopReason(JsonUtils.read(entityLookup, jsonObject, "stop_reason", SetStopReason.class), JsonUtils.readChangeDate(jsonObject, "stop_reason")) || changed;
        changed = setStressType(JsonUtils.read(entityLookup, jsonObject, "stress_type", StressType.class), JsonUtils.readChangeDate(jsonObject, "stress_type")) || changed;

        // True if any of the twenty setters changed a value. A payload that brings only newer
        // dates for equal values returns false, yet the stored dates still move forward.
        return changed;
    }

    /**
     * Plain setters do no date check. They stamp System.currentTimeMillis() only when the value
     * differs, and that stamp lets the local edit beat older remote values in a later fromJson.
     */
    public boolean setCoSet(Set coSet) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.coSet, coSet);
        this.addModified(isValueModified);

        if (isValueModified) {
            // Setting an equal value keeps the previous date, so a repeated call does not make an
            // old value look newer.
            coSet_changeDate = System.currentTimeMillis();
        }

        this.coSet = coSet;

        return isValueModified;
    }

    public boolean setDataType(DataType dataType) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.dataType, dataType);
        this.addModified(isValueModified);

        if (isValueModified) {
            dataType_changeDate = System.currentTimeMillis();
        }

        this.dataType = dataType;

        return isValueModified;
    }

    public boolean setEndTime(Long endTime) {
        loadIfNeeded();


        // Setting null when a time was stored counts as a change and gets a stamp, so the clearing
        // is synced through toJson like any other value.
        boolean isValueModified = !ObjectUtils.areEqual(this.endTime, endTime);
        this.addModified(isValueModified);

        if (isValueModified) {
            endTime_changeDate = System.currentTimeMillis();
        }

        this.endTime = endTime;

        return isValueModified;
    }

    public boolean setExercise(Exercise exercise) {
        loadIfNeeded();


        // This overload does not reset metrics; only the load, repetition and set break setters
        // do.
        boolean isValueModified = !ObjectUtils.areEqual(this.exercise, exercise);
        this.addModified(isValueModified);

        if (isValueModified) {
            exercise_changeDate = System.currentTimeMillis();
        }

        this.exercise = exercise;

        return isValueModified;
    }

    public boolean setExerciseType(SetExerciseType exerciseType) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.exerciseType, exerciseType);
        this.addModified(isValueModified);

        if (isValueModified) {
            exerciseType_changeDate = System.currentTimeMillis();
        }

        this.exerciseType = exerciseType;

        return isValueModified;
    }

    public boolean setOverrideCalories(Double overrideCalories) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.overrideCalories, overrideCalories);
        this.addModified(isValueModified);

        if (isValueModified) {
            overrideCalories_changeDate = System.currentTimeMillis();
        }

        this.overrideCalories = overrideCalories;

        return isValueModified;
    }

    public boolean setPlanDuration(Long planDuration) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.planDuration, planDuration);
        this.addModified(isValueModified);

        if (isValueModified) {
            planDuration_changeDate = System.currentTimeMillis();
        }

        this.planDuration = planDuration;

        return isValueModified;
    }

    /**
     * Plan setters in this family only stamp and assign; they leave cached metrics alone.
     */
    public boolean setPlanLoad(double planLoad) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.planLoad, planLoad);
        this.addModified(isValueModified);

        if (isValueModified) {
            planLoad_changeDate = System.currentTimeMillis();
        }

        this.planLoad = planLoad;

        return isValueModified;
    }

    public boolean setPlanRepetitions(int planRepetitions) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.planRepetitions, planRepetitions);
        this.addModified(isValueModified);

        if (isValueModified) {
            planRepetitions_changeDate = System.currentTimeMillis();
        }

        this.planRepetitions = planRepetitions;

        return isValueModified;
    }

    public boolean setPlanSetBreak(long planSetBreak) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.planSetBreak, planSetBreak);
        this.addModified(isValueModified);

        if (isValueModified) {
            planSetBreak_changeDate = System.currentTimeMillis();
        }

        this.planSetBreak = planSetBreak;

        return isValueModified;
    }

    public boolean setPlanSpeed(Speed planSpeed) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.planSpeed, planSpeed);
        this.addModified(isValueModified);

        if (isValueModified) {
            planSpeed_changeDate = System.currentTimeMillis();
        }

        this.planSpeed = planSpeed;

        return isValueModified;
    }

    public boolean setPlanStressType(StressType planStressType) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.planStressType, planStressType);
        this.addModified(isValueModified);

        if (isValueModified) {
            planStressType_changeDate = System.currentTimeMillis();
        }

        this.planStressType = planStressType;

        return isValueModified;
    }

    public boolean setSampleRate(double sampleRate) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.sampleRate, sampleRate);
        this.addModified(isValueModified);

        if (isValueModified) {
            sampleRate_changeDate = System.currentTimeMillis();
        }

        this.sampleRate = sampleRate;

        return isValueModified;
    }

    public boolean setSetType(SetType setType) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.setType, setType);
        this.addModified(isValueModified);

        if (isValueModified) {
            setType_changeDate = System.currentTimeMillis();
        }

        this.setType = setType;

        return isValueModified;
    }

    public boolean setStartTime(Long startTime) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.startTime, startTime);
        this.addModified(isValueModified);

        if (isValueModified) {
            startTime_changeDate = System.currentTimeMillis();
        }

        this.startTime = startTime;

        return isValueModified;
    }

    public boolean setStopReason(SetStopReason stopReason) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.stopReason, stopReason);
        this.addModified(isValueModified);

        if (isValueModified) {
            stopReason_changeDate = System.currentTimeMillis();
        }

        this.stopReason = stopReason;

        return isValueModified;
    }

    public boolean setStressType(StressType stressType) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.stressType, stressType);
        this.addModified(isValueModified);

        if (isValueModified) {
            stressType_changeDate = System.currentTimeMillis();
        }

        this.stressType = stressType;

        return isValueModified;
    }

    /**
     * The plain load, partial repetition, repetition and set break setters call invalidateMetrics
     * on every call, even when the value is unchanged.
     */
    public boolean setLoad(double load) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.load, load);
        this.addModified(isValueModified);

        if (isValueModified) {
            load_changeDate = System.currentTimeMillis();
        }

        this.load = load;

        // Runs after the assignment, so the next getMetrics recomputes from the new load instead
        // of reading a stale result.
        this.invalidateMetrics();
        return isValueModified;
    }

    public boolean setPartialRepetitionCount(int partialRepetitionCount) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.partialRepetitionCount, partialRepetitionCount);
        this.addModified(isValueModified);

        if (isValueModified) {
            partialRepetitionCount_changeDate = System.currentTimeMillis();
        }

        this.partialRepetitionCount = partialRepetitionCount;

        // The reset follows the assignment for the same reason as in setLoad.
        this.invalidateMetrics();
        return isValueModified;
    }

    public boolean setRepetitionCount(int repetitionCount) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.repetitionCount, repetitionCount);
        this.addModified(isValueModified);

        if (isValueModified) {
            repetitionCount_changeDate = System.currentTimeMillis();
        }

        this.repetitionCount = repetitionCount;

        // As with the other metric-related setters, the reset also reaches the exercise.
        this.invalidateMetrics();
        return isValueModified;
    }

    public boolean setSetBreak(long setBreak) {
        loadIfNeeded();


        boolean isValueModified = !ObjectUtils.areEqual(this.setBreak, setBreak);
        this.addModified(isValueModified);

        if (isValueModified) {
            setBreak_changeDate = System.currentTimeMillis();
        }

        this.setBreak = setBreak;

        // Runs even when the break is unchanged; the reset is forwarded to the linked exercise as
        // well.
        this.invalidateMetrics();
        return isValueModified;
    }

}
