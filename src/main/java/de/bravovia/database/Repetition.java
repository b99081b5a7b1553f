/*
 * Holds one repetition as an ORMLite table row with sixteen values, among them speed, angles,
 * range, the owning set and timing figures, and it maps those values to and from JSON for sync.
 * Each value has a Long companion that records when it last changed. Getters and setters call
 * loadIfNeeded first, so data from the inherited entity is in place before any read or write. A
 * setter with one argument stamps the current time when the value really changes. A setter with
 * two arguments takes the time from the caller and keeps the newer stamp, and fromJson uses that
 * form for every key that toJson writes.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.net.model.ParamValue;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.RepetitionType;
import de.bravovia.database.enums.SetSensorSide;
import de.bravovia.database.persisters.FSTSerializerPersister;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class Repetition extends SyncableEntity implements Mappable {

	/**
	 * These are the column names, and each matches its Java field name. set and sensorPosition end
	 * in "_id" because ORMLite names foreign columns that way. They differ from the JSON keys used
	 * in toJson and fromJson, such as "start" for startDate.
	 */
	public static final String TYPE_FIELD_NAME = "type";
	public static final String SPEED_FIELD_NAME = "speed";
	public static final String TUT_TOP_FIELD_NAME = "tutTop";
	public static final String SET_FIELD_NAME = "set_id";
	public static final String SENSOR_POSITION_FIELD_NAME = "sensorPosition_id";
	public static final String TUT_POSITIV_FIELD_NAME = "tutPositiv";
	public static final String FINISHED_FIELD_NAME = "finished";
	public static final String DURATION_FIELD_NAME = "duration";
	public static final String TUT_NEGATIV_FIELD_NAME = "tutNegativ";
	public static final String TUT_BOTTOM_FIELD_NAME = "tutBottom";
	public static final String START_DATE_FIELD_NAME = "startDate";
	public static final String HAS_ERROR_FIELD_NAME = "hasError";
	public static final String END_DATE_FIELD_NAME = "endDate";
	public static final String ROM_FIELD_NAME = "rom";
	public static final String ANGLES_FIELD_NAME = "angles";
	public static final String SENSOR_SIDE_FIELD_NAME = "sensorSide";

	/**
	 * A null Double means no value has been recorded, and toJson sends null under "speed" in that
	 * case.
	 */
	@DatabaseField
	private Double speed;

	/**
	 * Starts as NONE, so a new row never holds a null type, but setType(null) can still store one.
	 */
	@DatabaseField
	private RepetitionType type = RepetitionType.NONE;

	/**
	 * Stored in one column through FSTSerializerPersister rather than as a native column type. The
	 * getter returns this exact array, and the setter keeps the caller's array. Changing its
	 * elements in place therefore bypasses the change-date stamp.
	 */
	@DatabaseField(persisterClass = FSTSerializerPersister.class)
	private float[] angles;

	@DatabaseField
	private Double rom;

	/**
	 * A primitive, so it reads false until set and never null, though its change date can still be
	 * null.
	 */
	@DatabaseField
	private boolean hasError;

	@DatabaseField
	private boolean finished;

	/**
	 * A foreign field without foreignAutoRefresh, so ORMLite loads only the referenced object's id
	 * into this reference.
	 */
	@DatabaseField(foreign = true)
	private SensorPosition sensorPosition;

	@DatabaseField
	private Long endDate;

	/**
	 * Indexed, because repetitions are looked up by the set_id column. It is also the only value
	 * that getSyncDependencies reports.
	 */
	@DatabaseField(foreign = true, index = true)
	private Set set;

	/**
	 * Defaults to NONE, just as type does.
	 */
	@DatabaseField
	private SetSensorSide sensorSide = SetSensorSide.NONE;

	@DatabaseField
	private Long startDate;

	@DatabaseField
	private Double tutTop;

	@DatabaseField
	private Double tutPositiv;

	@DatabaseField
	private Double tutNegativ;

	@DatabaseField
	private Double tutBottom;

	@DatabaseField
	private Integer duration;

	/**
	 * Each of the sixteen values has a companion like this one, holding milliseconds since the
	 * epoch. Null means the value has never been stamped, either locally or by sync.
	 */
	@DatabaseField
	private Long startDate_changeDate;

	@DatabaseField
	private Long type_changeDate;

	@DatabaseField
	private Long speed_changeDate;

	@DatabaseField
	private Long angles_changeDate;

	@DatabaseField
	private Long rom_changeDate;

	@DatabaseField
	private Long hasError_changeDate;

	@DatabaseField
	private Long finished_changeDate;

	@DatabaseField
	private Long sensorPosition_changeDate;

	@DatabaseField
	private Long endDate_changeDate;

	@DatabaseField
	private Long set_changeDate;

	@DatabaseField
	private Long sensorSide_changeDate;

	@DatabaseField
	private Long tutTop_changeDate;

	@DatabaseField
	private Long tutPositiv_changeDate;

	@DatabaseField
	private Long tutNegativ_changeDate;

	@DatabaseField
	private Long tutBottom_changeDate;

	@DatabaseField
	private Long duration_changeDate;

	/**
	 * Every getter runs loadIfNeeded before reading, so a read never skips that step even on a
	 * freshly queried row.
	 */
	public Double getSpeed()
	{
		loadIfNeeded();
		return speed;
	}

	public RepetitionType getType()
	{
		loadIfNeeded();
		return type;
	}

	/**
	 * This returns the stored array itself, not a copy.
	 */
	public float[] getAngles()
	{
		loadIfNeeded();
		return angles;
	}

	public Double getRom()
	{
		loadIfNeeded();
		return rom;
	}

	public boolean isHasError()
	{
		loadIfNeeded();
		return hasError;
	}

	public boolean isFinished()
	{
		loadIfNeeded();
		return finished;
	}

	public SensorPosition getSensorPosition()
	{
		loadIfNeeded();
		return sensorPosition;
	}

	public Long getEndDate()
	{
		loadIfNeeded();
		return endDate;
	}

	public Set getSet()
	{
		loadIfNeeded();
		return set;
	}

	public SetSensorSide getSensorSide()
	{
		loadIfNeeded();
		return sensorSide;
	}

	public Long getStartDate()
	{
		loadIfNeeded();
		return startDate;
	}

	public Double getTutTop()
	{
		loadIfNeeded();
		return tutTop;
	}

	public Double getTutPositiv()
	{
		loadIfNeeded();
		return tutPositiv;
	}

	public Double getTutNegativ()
	{
		loadIfNeeded();
		return tutNegativ;
	}

	public Double getTutBottom()
	{
		loadIfNeeded();
		return tutBottom;
	}

	public Integer getDuration()
	{
		loadIfNeeded();
		return duration;
	}

	/**
	 * The change-date getters turn null into 0. A value that was never stamped therefore reads as
	 * older than any real time, and callers cannot tell null from 0.
	 */
	public long getStartDateChangeDate()
	{
		loadIfNeeded();
		return startDate_changeDate != null ? startDate_changeDate : 0;
	}

	public long getTypeChangeDate()
	{
		loadIfNeeded();
		return type_changeDate != null ? type_changeDate : 0;
	}

	public long getSpeedChangeDate()
	{
		loadIfNeeded();
		return speed_changeDate != null ? speed_changeDate : 0;
	}

	public long getAnglesChangeDate()
	{
		loadIfNeeded();
		return angles_changeDate != null ? angles_changeDate : 0;
	}

	public long getRomChangeDate()
	{
		loadIfNeeded();
		return rom_changeDate != null ? rom_changeDate : 0;
	}

	public long getHasErrorChangeDate()
	{
		loadIfNeeded();
		return hasError_changeDate != null ? hasError_changeDate : 0;
	}

	public long getFinishedChangeDate()
	{
		loadIfNeeded();
		return finished_changeDate != null ? finished_changeDate : 0;
	}

	public long getSensorPositionChangeDate()
	{
		loadIfNeeded();
		return sensorPosition_changeDate != null ? sensorPosition_changeDate : 0;
	}

	public long getEndDateChangeDate()
	{
		loadIfNeeded();
		return endDate_changeDate != null ? endDate_changeDate : 0;
	}

	public long getSetChangeDate()
	{
		loadIfNeeded();
		return set_changeDate != null ? set_changeDate : 0;
	}

	public long getSensorSideChangeDate()
	{
		loadIfNeeded();
		return sensorSide_changeDate != null ? sensorSide_changeDate : 0;
	}

	public long getTutTopChangeDate()
	{
		loadIfNeeded();
		return tutTop_changeDate != null ? tutTop_changeDate : 0;
	}

	public long getTutPositivChangeDate()
	{
		loadIfNeeded();
		return tutPositiv_changeDate != null ? tutPositiv_changeDate : 0;
	}

	public long getTutNegativChangeDate()
	{
		loadIfNeeded();
		return tutNegativ_changeDate != null ? tutNegativ_changeDate : 0;
	}

	public long getTutBottomChangeDate()
	{
		loadIfNeeded();
		return tutBottom_changeDate != null ? tutBottom_changeDate : 0;
	}

	public long getDurationChangeDate()
	{
		loadIfNeeded();
		return duration_changeDate != null ? duration_changeDate : 0;
	}

	/**
	 * Returns the entities that must be synced alongside this one. The list is empty when set is
	 * null and holds at most the one set. sensorPosition is not included even though it is also
	 * foreign.
	 */
	@Override
	public List<SyncableEntity> getSyncDependencies()
	{
		// The field is read directly below, so the load has to happen here rather than inside a
		// getter.
		loadIfNeeded();
		ArrayList<SyncableEntity> list = new ArrayList<SyncableEntity>();

		if (set != null)
		{
			list.add(set);
		}

		return list;
	}

	/**
	 * Reloads this object's columns through the repetition DAO. ORMLite's Dao.refresh matches the
	 * row by id.
	 */
	@Override
	protected void refresh()
	{
		DatabaseHelper.getInstance().getRepetitionDao().refresh(this);
	}

	/**
	 * Writes each value as a ParamValue paired with its change date, under snake-case keys. Values
	 * come through the getters, so a null change date goes out as 0. fromJson must read back
	 * exactly these keys.
	 */
	public JsonObject toJson() throws JsonException
	{
		JsonObject obj = new JsonObject();
		// The key is "angle" in the singular, not the field name "angles".
		obj.put("angle", new ParamValue(getAngles(), getAnglesChangeDate()));
		obj.put("duration", new ParamValue(getDuration(), getDurationChangeDate()));
		obj.put("end", new ParamValue(getEndDate(), getEndDateChangeDate()));
		// Primitive booleans are boxed here so that ParamValue receives an object, just as it does
		// for the other values.
		obj.put("finished", new ParamValue(Boolean.valueOf(isFinished()), getFinishedChangeDate()));
		obj.put("hasError", new ParamValue(Boolean.valueOf(isHasError()), getHasErrorChangeDate()));
		obj.put("rom", new ParamValue(getRom(), getRomChangeDate()));
		// Foreign entities are passed as objects, and ParamValue and the JSON codec decide how
		// they are encoded.
		obj.put("sensor_position", new ParamValue(getSensorPosition(), getSensorPositionChangeDate()));
		obj.put("sensor_side", new ParamValue(getSensorSide(), getSensorSideChangeDate()));
		obj.put("set", new ParamValue(getSet(), getSetChangeDate()));
		obj.put("speed", new ParamValue(getSpeed(), getSpeedChangeDate()));
		obj.put("start", new ParamValue(getStartDate(), getStartDateChangeDate()));
		obj.put("tut_bottom", new ParamValue(getTutBottom(), getTutBottomChangeDate()));
		obj.put("tut_negative", new ParamValue(getTutNegativ(), getTutNegativChangeDate()));
		obj.put("tut_positive", new ParamValue(getTutPositiv(), getTutPositivChangeDate()));
		obj.put("tut_top", new ParamValue(getTutTop(), getTutTopChangeDate()));
		// The type goes out under "repetition_type", not "type".
		obj.put("repetition_type", new ParamValue(getType(), getTypeChangeDate()));
		return obj;
	}

	/**
	 * Applies each incoming value with the setter form that takes a timestamp. It returns true if
	 * at least one value really changed. The lookup is passed to JsonUtils.read to resolve the
	 * keys whose target type is an entity.
	 */
	public boolean fromJson(EntityLookup lookup, JsonObject obj) throws JsonException
	{
		// every value is applied only when its change date is newer than the stored one
		boolean changed = false;

		// Using |= instead of || makes all sixteen setters run even after one returns true. With
		// short-circuiting, later keys would be skipped. For example, if only "angle" and "rom"
		// are newer, changed is true after the first line, and rom is still applied.
		changed |= setAngles(JsonUtils.read(lookup, obj, "angle", float[].class), JsonUtils.readChangeDate(obj, "angle"));
		changed |= setDuration(JsonUtils.read(lookup, obj, "duration", Integer.class), JsonUtils.readChangeDate(obj, "duration"));
		changed |= setEndDate(JsonUtils.read(lookup, obj, "end", Long.class), JsonUtils.readChangeDate(obj, "end"));
		changed |= setFinished(JsonUtils.read(lookup, obj, "finished", Boolean.class), JsonUtils.readChangeDate(obj, "finished"));
		changed |= setHasError(JsonUtils.read(lookup, obj, "hasError", Boolean.class), JsonUtils.readChangeDate(obj, "hasError"));
		changed |= setRom(JsonUtils.read(lookup, obj, "rom", Double.class), JsonUtils.readChangeDate(obj, "rom"));
		changed |= setSensorPosition(JsonUtils.read(lookup, obj, "sensor_position", SensorPosition.class), JsonUtils.readChangeDate(obj, "sensor_position"));
		changed |= setSensorSide(JsonUtils.read(lookup, obj, "sensor_side", SetSensorSide.class), JsonUtils.readChangeDate(obj, "sensor_side"));
		// The Set type here is this package's entity, not java.util.Set, so the lookup supplies
		// the set that the JSON refers to.
		changed |= setSet(JsonUtils.read(lookup, obj, "set", Set.class), JsonUtils.readChangeDate(obj, "set"));
		changed |= setSpeed(JsonUtils.read(lookup, obj, "speed", Double.class), JsonUtils.readChangeDate(obj, "speed"));
		changed |= setStartDate(JsonUtils.read(lookup, obj, "start", Long.class), JsonUtils.readChangeDate(obj, "start"));
		changed |= setTutBottom(JsonUtils.read(lookup, obj, "tut_bottom", Double.class), JsonUtils.readChangeDate(obj, "tut_bottom"));
		changed |= setTutNegativ(JsonUtils.read(lookup, obj, "tut_negative", Double.class), JsonUtils.readChangeDate(obj, "tut_negative"));
		changed |= setTutPositiv(JsonUtils.read(lookup, obj, "tut_positive", Double.class), JsonUtils.readChangeDate(obj, "tut_positive"));
		changed |= setTutTop(JsonUtils.read(lookup, obj, "tut_top", Double.class), JsonUtils.readChangeDate(obj, "tut_top"));
		// The incoming key is "repetition_type", so it matches toJson.
		changed |= setType(JsonUtils.read(lookup, obj, "repetition_type", RepetitionType.class), JsonUtils.readChangeDate(obj, "repetition_type"));

		return changed;
	}

	/**
	 * Local edit: the value is always assigned, but it is stamped with the wall clock only when it
	 * differs. Setting the same speed twice leaves speed_changeDate untouched and returns false.
	 */
	public boolean setSpeed(Double speed)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.speed, speed);
		// addModified is called even when changed is false, so it receives the flag rather than
		// being triggered only on a change.
		addModified(changed);
		if (changed)
		{
			speed_changeDate = System.currentTimeMillis();
		}
		this.speed = speed;
		return changed;
	}

	/**
	 * Sync edit: the update goes in only when nothing is stamped yet or the incoming date is
	 * strictly newer. With a stored date of 1000, an incoming 1500 is applied, while 1000 and 900
	 * are ignored and return false.
	 */
	public boolean setSpeed(Double speed, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.speed_changeDate == null || changeDate > this.speed_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.speed, speed);
			addModified(changed);
			// The date advances even when the value is equal. So with 1000 stored and the same
			// speed arriving at 1500, the method returns false but the stored date becomes 1500.
			this.speed_changeDate = changeDate;
			this.speed = speed;
		}

		return changed;
	}

	public boolean setType(RepetitionType type)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.type, type);
		addModified(changed);
		if (changed)
		{
			type_changeDate = System.currentTimeMillis();
		}
		this.type = type;
		return changed;
	}

	public boolean setType(RepetitionType type, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.type_changeDate == null || changeDate > this.type_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.type, type);
			addModified(changed);
			this.type_changeDate = changeDate;
			this.type = type;
		}

		return changed;
	}

	/**
	 * Whether two arrays count as equal here depends on ObjectUtils.areEqual. Replacing the array
	 * with an identical copy may or may not stamp a new date.
	 */
	public boolean setAngles(float[] angles)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.angles, angles);
		addModified(changed);
		if (changed)
		{
			angles_changeDate = System.currentTimeMillis();
		}
		this.angles = angles;
		return changed;
	}

	public boolean setAngles(float[] angles, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.angles_changeDate == null || changeDate > this.angles_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.angles, angles);
			addModified(changed);
			this.angles_changeDate = changeDate;
			this.angles = angles;
		}

		return changed;
	}

	public boolean setRom(Double rom)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.rom, rom);
		addModified(changed);
		if (changed)
		{
			rom_changeDate = System.currentTimeMillis();
		}
		this.rom = rom;
		return changed;
	}

	public boolean setRom(Double rom, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.rom_changeDate == null || changeDate > this.rom_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.rom, rom);
			addModified(changed);
			this.rom_changeDate = changeDate;
			this.rom = rom;
		}

		return changed;
	}

	/**
	 * The primitive is boxed to call areEqual, and the comparison is between the two boolean
	 * values.
	 */
	public boolean setHasError(boolean hasError)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.hasError, hasError);
		addModified(changed);
		if (changed)
		{
			hasError_changeDate = System.currentTimeMillis();
		}
		this.hasError = hasError;
		return changed;
	}

	/**
	 * It follows the same newer-wins rule as setSpeed with a timestamp, and a stale incoming flag
	 * is dropped without changing hasError.
	 */
	public boolean setHasError(boolean hasError, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.hasError_changeDate == null || changeDate > this.hasError_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.hasError, hasError);
			addModified(changed);
			this.hasError_changeDate = changeDate;
			this.hasError = hasError;
		}

		return changed;
	}

	public boolean setFinished(boolean finished)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.finished, finished);
		addModified(changed);
		if (changed)
		{
			finished_changeDate = System.currentTimeMillis();
		}
		this.finished = finished;
		return changed;
	}

	/**
	 * When the stored finished_changeDate is null, the first timed value always wins, whatever
	 * date it carries.
	 */
	public boolean setFinished(boolean finished, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.finished_changeDate == null || changeDate > this.finished_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.finished, finished);
			addModified(changed);
			this.finished_changeDate = changeDate;
			this.finished = finished;
		}

		return changed;
	}

	/**
	 * Equality is decided by ObjectUtils.areEqual on the two SensorPosition objects, so a
	 * different instance can still count as unchanged.
	 */
	public boolean setSensorPosition(SensorPosition sensorPosition)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.sensorPosition, sensorPosition);
		addModified(changed);
		if (changed)
		{
			sensorPosition_changeDate = System.currentTimeMillis();
		}
		this.sensorPosition = sensorPosition;
		return changed;
	}

	public boolean setSensorPosition(SensorPosition sensorPosition, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.sensorPosition_changeDate == null || changeDate > this.sensorPosition_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.sensorPosition, sensorPosition);
			addModified(changed);
			this.sensorPosition_changeDate = changeDate;
			this.sensorPosition = sensorPosition;
		}

		return changed;
	}

	public boolean setEndDate(Long endDate)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.endDate, endDate);
		addModified(changed);
		if (changed)
		{
			endDate_changeDate = System.currentTimeMillis();
		}
		this.endDate = endDate;
		return changed;
	}

	public boolean setEndDate(Long endDate, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.endDate_changeDate == null || changeDate > this.endDate_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.endDate, endDate);
			addModified(changed);
			this.endDate_changeDate = changeDate;
			this.endDate = endDate;
		}

		return changed;
	}

	/**
	 * Changing the set also changes what getSyncDependencies returns, because that method reads
	 * this field.
	 */
	public boolean setSet(Set set)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.set, set);
		addModified(changed);
		if (changed)
		{
			set_changeDate = System.currentTimeMillis();
		}
		this.set = set;
		return changed;
	}

	/**
	 * Sync can set this to null when the incoming date is newer. getSyncDependencies then returns
	 * an empty list.
	 */
	public boolean setSet(Set set, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.set_changeDate == null || changeDate > this.set_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.set, set);
			addModified(changed);
			this.set_changeDate = changeDate;
			this.set = set;
		}

		return changed;
	}

	public boolean setSensorSide(SetSensorSide sensorSide)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.sensorSide, sensorSide);
		addModified(changed);
		if (changed)
		{
			sensorSide_changeDate = System.currentTimeMillis();
		}
		this.sensorSide = sensorSide;
		return changed;
	}

	public boolean setSensorSide(SetSensorSide sensorSide, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.sensorSide_changeDate == null || changeDate > this.sensorSide_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.sensorSide, sensorSide);
			addModified(changed);
			this.sensorSide_changeDate = changeDate;
			this.sensorSide = sensorSide;
		}

		return changed;
	}

	/**
	 * Both startDate and endDate are nullable Longs, and they are stamped independently of each
	 * other.
	 */
	public boolean setStartDate(Long startDate)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.startDate, startDate);
		addModified(changed);
		if (changed)
		{
			startDate_changeDate = System.currentTimeMillis();
		}
		this.startDate = startDate;
		return changed;
	}

	/**
	 * The JSON key for this value is "start", and the value is checked against
	 * startDate_changeDate only.
	 */
	public boolean setStartDate(Long startDate, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.startDate_changeDate == null || changeDate > this.startDate_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.startDate, startDate);
			addModified(changed);
			this.startDate_changeDate = changeDate;
			this.startDate = startDate;
		}

		return changed;
	}

	/**
	 * All four tut setters share this pattern, each with its own change-date field.
	 */
	public boolean setTutTop(Double tutTop)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.tutTop, tutTop);
		addModified(changed);
		if (changed)
		{
			tutTop_changeDate = System.currentTimeMillis();
		}
		this.tutTop = tutTop;
		return changed;
	}

	public boolean setTutTop(Double tutTop, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.tutTop_changeDate == null || changeDate > this.tutTop_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.tutTop, tutTop);
			addModified(changed);
			this.tutTop_changeDate = changeDate;
			this.tutTop = tutTop;
		}

		return changed;
	}

	public boolean setTutPositiv(Double tutPositiv)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.tutPositiv, tutPositiv);
		addModified(changed);
		if (changed)
		{
			tutPositiv_changeDate = System.currentTimeMillis();
		}
		this.tutPositiv = tutPositiv;
		return changed;
	}

	public boolean setTutPositiv(Double tutPositiv, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.tutPositiv_changeDate == null || changeDate > this.tutPositiv_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.tutPositiv, tutPositiv);
			addModified(changed);
			this.tutPositiv_changeDate = changeDate;
			this.tutPositiv = tutPositiv;
		}

		return changed;
	}

	/**
	 * The JSON key uses the spelling "tut_negative", while the field is tutNegativ.
	 */
	public boolean setTutNegativ(Double tutNegativ)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.tutNegativ, tutNegativ);
		addModified(changed);
		if (changed)
		{
			tutNegativ_changeDate = System.currentTimeMillis();
		}
		this.tutNegativ = tutNegativ;
		return changed;
	}

	public boolean setTutNegativ(Double tutNegativ, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.tutNegativ_changeDate == null || changeDate > this.tutNegativ_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.tutNegativ, tutNegativ);
			addModified(changed);
			this.tutNegativ_changeDate = changeDate;
			this.tutNegativ = tutNegativ;
		}

		return changed;
	}

	public boolean setTutBottom(Double tutBottom)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.tutBottom, tutBottom);
		addModified(changed);
		if (changed)
		{
			tutBottom_changeDate = System.currentTimeMillis();
		}
		this.tutBottom = tutBottom;
		return changed;
	}

	public boolean setTutBottom(Double tutBottom, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.tutBottom_changeDate == null || changeDate > this.tutBottom_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.tutBottom, tutBottom);
			addModified(changed);
			this.tutBottom_changeDate = changeDate;
			this.tutBottom = tutBottom;
		}

		return changed;
	}

	/**
	 * duration is an Integer, unlike the Double timing fields above, and fromJson reads it as
	 * Integer.class.
	 */
	public boolean setDuration(Integer duration)
	{
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.duration, duration);
		addModified(changed);
		if (changed)
		{
			duration_changeDate = System.currentTimeMillis();
		}
		this.duration = duration;
		return changed;
	}

	/**
	 * This is the last timed setter. Its result feeds the final |= in fromJson before the combined
	 * flag is returned.
	 */
	public boolean setDuration(Integer duration, long changeDate)
	{
		loadIfNeeded();
		boolean changed = false;
		if (this.duration_changeDate == null || changeDate > this.duration_changeDate)
		{
			changed = !ObjectUtils.areEqual(this.duration, duration);
			addModified(changed);
			this.duration_changeDate = changeDate;
			this.duration = duration;
		}

		return changed;
	}
}
