/*
 * Cardio measurement belonging to a Set, holding a metric type, a value, a date and an optional
 * start date, each tracked for sync field by field. Each of these fields has a companion
 * *_changeDate column with the time of its last change, which toJson sends alongside the value in
 * a ParamValue and fromJson reads back. Two setter families write the fields. The (value,
 * changeDate) overloads used by fromJson apply a value only when its change date is newer than the
 * stored one, while the single-argument overloads stamp the current time whenever the value
 * changes. Both families pass their change flag to addModified, and getSyncDependencies names the
 * owning Set.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.net.model.ParamValue;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.CardioExerciseMetric;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class SetCardioData extends SyncableEntity implements Mappable {
	public static final String	SET_FIELD_NAME		= "set_id";
	public static final String	DATA_TYPE_FIELD_NAME= "dataType";
	public static final String	DATE_FIELD_NAME			= "date";
	public static final String	VALUE_FIELD_NAME	= "value";
	public static final String	START_DATE_FIELD_NAME = "startDate";

	/**
	 * Each *_changeDate column holds the millisecond time of the last accepted change to its field
	 * and stays null until a setter records one; the change-date getters report null as 0.
	 */
	@DatabaseField
	private Long startDate_changeDate;

	/**
	 * Unlike date, startDate is a nullable Long, so a row may have no start date.
	 */
	@DatabaseField(canBeNull = true)
	private Long startDate;

	@DatabaseField
	private Long value_changeDate;

	@DatabaseField
	private double value;

	@DatabaseField
	private Long date_changeDate;

	@DatabaseField(canBeNull = false)
	private long date;

	@DatabaseField
	private Long dataType_changeDate;

	/**
	 * ENUM_INTEGER stores the enum's ordinal, so reordering the CardioExerciseMetric constants
	 * would change the meaning of stored rows.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	private CardioExerciseMetric dataType;

	@DatabaseField
	private Long set_changeDate;

	/**
	 * Set is the entity class from this package, not java.util.Set, which is not imported.
	 */
	@DatabaseField(foreign = true)
	private Set set;

	
	public boolean fromJson(EntityLookup lookup, JsonObject json) throws JsonException {
		boolean result = false;

		// Each field is read together with its own change date, and the non-short-circuit |= makes
		// every setter run, so each field is merged on its own.
		result |= setDataType(JsonUtils.read(lookup, json, "data_type", CardioExerciseMetric.class), JsonUtils.readChangeDate(json, "data_type"));
		result |= setDate(JsonUtils.read(lookup, json, "date", Long.class), JsonUtils.readChangeDate(json, "date"));
		result |= setSet(JsonUtils.read(lookup, json, "set", Set.class), JsonUtils.readChangeDate(json, "set"));
		result |= setStartDate(JsonUtils.read(lookup, json, "start_date", Long.class), JsonUtils.readChangeDate(json, "start_date"));
		result |= setValue(JsonUtils.read(lookup, json, "value", Double.class), JsonUtils.readChangeDate(json, "value"));

		return result;
	}

	public CardioExerciseMetric getDataType() {
		loadIfNeeded();
		return dataType;
	}

	public long getDataTypeChangeDate() {
		loadIfNeeded();
		// Reports 0 when no change date is stored.
		return dataType_changeDate != null ? dataType_changeDate : 0;
	}

	public long getDate() {
		loadIfNeeded();
		return date;
	}

	public long getDateChangeDate() {
		loadIfNeeded();
		return date_changeDate != null ? date_changeDate : 0;
	}

	public Set getSet() {
		loadIfNeeded();
		return set;
	}

	public long getSetChangeDate() {
		loadIfNeeded();
		return set_changeDate != null ? set_changeDate : 0;
	}

	public Long getStartDate() {
		loadIfNeeded();
		return startDate;
	}

	public long getStartDateChangeDate() {
		loadIfNeeded();
		return startDate_changeDate != null ? startDate_changeDate : 0;
	}

	@Override
	public List<SyncableEntity> getSyncDependencies() {
		// Lists the Set this row points to, or returns an empty list when set is null.
		loadIfNeeded();
		List<SyncableEntity> result = new ArrayList<SyncableEntity>();

		if (set != null) {
			result.add(set);
		}

		return result;
	}

	public double getValue() {
		loadIfNeeded();
		return value;
	}

	public long getValueChangeDate() {
		loadIfNeeded();
		return value_changeDate != null ? value_changeDate : 0;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getSetCardioDataDao().refresh(this);
	}

	// Applies the value only if changeDate is newer than the stored change date
	public boolean setDataType(CardioExerciseMetric dataType, long changeDate) {
		// A null stored change date always accepts the incoming value. Otherwise the comparison is
		// strict: with a stored 1000, an incoming 1000 or 900 is ignored and false is returned,
		// while 1100 is applied. The change date advances even when the value is equal, in which
		// case false is returned and addModified gets false.
		loadIfNeeded();
		boolean changed = false;

		if (dataType_changeDate == null || changeDate > dataType_changeDate) {
			changed = !ObjectUtils.areEqual(this.dataType, dataType);
			addModified(changed);
			dataType_changeDate = changeDate;
			this.dataType = dataType;
		}

		return changed;
	}

	public boolean setDate(long date, long changeDate) {
		loadIfNeeded();
		boolean changed = false;

		if (date_changeDate == null || changeDate > date_changeDate) {
			changed = !ObjectUtils.areEqual(this.date, date);
			addModified(changed);
			date_changeDate = changeDate;
			this.date = date;
		}

		return changed;
	}

	public boolean setSet(Set set, long changeDate) {
		loadIfNeeded();
		boolean changed = false;

		if (set_changeDate == null || changeDate > set_changeDate) {
			changed = !ObjectUtils.areEqual(this.set, set);
			addModified(changed);
			set_changeDate = changeDate;
			this.set = set;
		}

		return changed;
	}

	public boolean setStartDate(Long startDate, long changeDate) {
		loadIfNeeded();
		boolean changed = false;

		if (startDate_changeDate == null || changeDate > startDate_changeDate) {
			changed = !ObjectUtils.areEqual(this.startDate, startDate);
			addModified(changed);
			startDate_changeDate = changeDate;
			this.startDate = startDate;
		}

		return changed;
	}

	public boolean setValue(double value, long changeDate) {
		loadIfNeeded();
		boolean changed = false;

		if (value_changeDate == null || changeDate > value_changeDate) {
			changed = !ObjectUtils.areEqual(this.value, value);
			addModified(changed);
			value_changeDate = changeDate;
			this.value = value;
		}

		return changed;
	}

	public JsonObject toJson() throws JsonException {
		JsonObject result = new JsonObject();

		// Pairs each value with its change date under the same keys fromJson reads, so output from
		// here can be merged back through fromJson's newer-wins rule.
		result.put("data_type", new ParamValue(getDataType(), getDataTypeChangeDate()));
		result.put("date", new ParamValue(getDate(), getDateChangeDate()));
		result.put("set", new ParamValue(getSet(), getSetChangeDate()));
		result.put("start_date", new ParamValue(getStartDate(), getStartDateChangeDate()));
		result.put("value", new ParamValue(getValue(), getValueChangeDate()));

		return result;
	}

	/**
	 * Local edits skip the change-date comparison and always apply. The change date is set to the
	 * current time only when the value actually differs, so assigning an equal value leaves the
	 * stored change date as it was.
	 */
	public boolean setDataType(CardioExerciseMetric dataType) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.dataType, dataType);
		addModified(changed);
		if(changed) dataType_changeDate = System.currentTimeMillis();
		this.dataType = dataType;
		return changed;
	}

	public boolean setDate(long date) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.date, date);
		addModified(changed);
		if(changed) date_changeDate = System.currentTimeMillis();
		this.date = date;
		return changed;
	}

	public boolean setSet(Set set) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.set, set);
		addModified(changed);
		if(changed) set_changeDate = System.currentTimeMillis();
		this.set = set;
		return changed;
	}

	public boolean setStartDate(Long startDate) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.startDate, startDate);
		addModified(changed);
		if(changed) startDate_changeDate = System.currentTimeMillis();
		this.startDate = startDate;
		return changed;
	}

	public boolean setValue(double value) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.value, value);
		addModified(changed);
		if(changed) value_changeDate = System.currentTimeMillis();
		this.value = value;
		return changed;
	}

}
