/*
 * Stores one body measurement row (a BodyMetric, a double value, a long date and a foreign User)
 * and syncs it field by field. Every persisted field has a companion *_changeDate column. The
 * plain setters stamp the current time when the value differs. The timestamped setters, which
 * fromJson uses, accept a value only if its change date is newer than the stored one. toJson sends
 * each value paired with its change date under the same keys fromJson reads, and the metric
 * travels under "type". The user is neither read from nor written to JSON.
 */
package de.bravovia.database;

import static app.net.codec.JsonUtils.read;
import static app.net.codec.JsonUtils.readChangeDate;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.BodyMetric;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.Mappable;
import app.net.model.ParamValue;
import app.core.util.ObjectUtils;

@DatabaseTable
public class BodyData extends SyncableEntity implements Mappable {

	public static final String DATE_FIELD_NAME = "date";
	public static final String METRIC_FIELD_NAME = "metric";
	public static final String USER_FIELD_NAME = "user_id";
	public static final String VALUE_FIELD_NAME = "value";

	/**
	 * Null means the date was never stamped, and the change-date getters report that as 0.
	 */
	@DatabaseField
	private Long date_changeDate;
	@DatabaseField
	private long date;

	@DatabaseField
	private Long metric_changeDate;
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	private BodyMetric metric;

	@DatabaseField
	private Long user_changeDate;
	@DatabaseField(foreign = true)
	private User user;

	@DatabaseField
	private Long value_changeDate;
	@DatabaseField
	private double value;

	public BodyData() {
	}

	public boolean fromJson(EntityLookup lookup, JsonObject object) throws JsonException {
		boolean modified = false;
		// |= evaluates every setter, so all three fields are applied even after one has reported a
		// change; the JSON key "type" feeds the metric field.
		modified |= setDate(read(lookup, object, "date", Long.class), readChangeDate(object, "date"));
		modified |= setMetric(read(lookup, object, "type", BodyMetric.class), readChangeDate(object, "type"));
		modified |= setValue(read(lookup, object, "value", Double.class), readChangeDate(object, "value"));
		return modified;
	}

	public long getDate() {
		loadIfNeeded();
		return date;
	}

	public long getDateChangeDate() {
		loadIfNeeded();
		return date_changeDate != null ? date_changeDate : 0;
	}

	public BodyMetric getMetric() {
		loadIfNeeded();
		return metric;
	}

	public long getMetricChangeDate() {
		loadIfNeeded();
		return metric_changeDate != null ? metric_changeDate : 0;
	}

	public User getUser() {
		loadIfNeeded();
		return user;
	}

	public long getUserChangeDate() {
		loadIfNeeded();
		return user_changeDate != null ? user_changeDate : 0;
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
		DatabaseHelper.getInstance().getBodyDataDao().refresh(this);
	}

	/**
	 * For a local edit, the change date is set to the current time only when the value actually
	 * differs, so setting the same value again keeps the old stamp.
	 */
	public boolean setDate(long date) {
		loadIfNeeded();
		boolean modified = !ObjectUtils.areEqual(this.date, date);
		addModified(modified);
		if (modified)
			this.date_changeDate = System.currentTimeMillis();
		this.date = date;
		return modified;
	}

	/**
	 * Last-writer-wins merge: with a stored stamp of 1000, a changeDate of 1000 or less is dropped
	 * and returns false, while 1001 is applied; a null stamp accepts any changeDate.
	 */
	public boolean setDate(long date, long changeDate) {
		loadIfNeeded();
		if (this.date_changeDate != null && changeDate <= this.date_changeDate)
			return false;
		boolean modified = !ObjectUtils.areEqual(this.date, date);
		addModified(modified);
		// The incoming stamp is kept even when the value is equal, so the stamp can advance while
		// the method still returns false.
		this.date_changeDate = changeDate;
		this.date = date;
		return modified;
	}

	public boolean setMetric(BodyMetric metric) {
		loadIfNeeded();
		boolean modified = !ObjectUtils.areEqual(this.metric, metric);
		addModified(modified);
		if (modified)
			this.metric_changeDate = System.currentTimeMillis();
		this.metric = metric;
		return modified;
	}

	public boolean setMetric(BodyMetric metric, long changeDate) {
		loadIfNeeded();
		if (this.metric_changeDate != null && changeDate <= this.metric_changeDate)
			return false;
		boolean modified = !ObjectUtils.areEqual(this.metric, metric);
		addModified(modified);
		this.metric_changeDate = changeDate;
		this.metric = metric;
		return modified;
	}

	public boolean setUser(User user) {
		loadIfNeeded();
		boolean modified = !ObjectUtils.areEqual(this.user, user);
		addModified(modified);
		if (modified)
			this.user_changeDate = System.currentTimeMillis();
		this.user = user;
		return modified;
	}

	/**
	 * Applies the same newer-stamp rule as setDate; fromJson here never calls it, so the user
	 * changes only through these setters.
	 */
	public boolean setUser(User user, long changeDate) {
		loadIfNeeded();
		if (this.user_changeDate != null && changeDate <= this.user_changeDate)
			return false;
		boolean modified = !ObjectUtils.areEqual(this.user, user);
		addModified(modified);
		this.user_changeDate = changeDate;
		this.user = user;
		return modified;
	}

	public boolean setValue(double value) {
		loadIfNeeded();
		boolean modified = !ObjectUtils.areEqual(this.value, value);
		addModified(modified);
		if (modified)
			this.value_changeDate = System.currentTimeMillis();
		this.value = value;
		return modified;
	}

	public boolean setValue(double value, long changeDate) {
		loadIfNeeded();
		if (this.value_changeDate != null && changeDate <= this.value_changeDate)
			return false;
		boolean modified = !ObjectUtils.areEqual(this.value, value);
		addModified(modified);
		this.value_changeDate = changeDate;
		this.value = value;
		return modified;
	}

	public JsonObject toJson() throws JsonException {
		JsonObject object = new JsonObject();
		// ParamValue carries the change date alongside the value, and a field that was never
		// stamped is sent with 0.
		object.put("date", new ParamValue(Long.valueOf(getDate()), getDateChangeDate()));
		object.put("type", new ParamValue(getMetric(), getMetricChangeDate()));
		object.put("value", new ParamValue(Double.valueOf(getValue()), getValueChangeDate()));
		return object;
	}
}
