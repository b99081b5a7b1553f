/*
 * Stores a user's named schedule with optional start and end values as an ORMLite row that syncs
 * field by field. Each field has a change-date column. The one-argument setters stamp the current
 * time on a real change. The two-argument setters, called from fromJson, apply a remote value only
 * when its date is strictly newer. Every setter reports real changes through addModified. toJson
 * sends each value with its date under the same keys fromJson reads, and refresh reloads through
 * the schedule DAO.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.model.ParamValue;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;

@DatabaseTable
public class Schedule extends SyncableEntity implements app.net.codec.Mappable {

	public static final String	END_FIELD_NAME		= "end";
	public static final String	NAME_FIELD_NAME		= "name";
	public static final String	START_FIELD_NAME	= "start";
	public static final String	USER_FIELD_NAME		= "user_id";

	/**
	 * Nullable Long, so "no end" is stored as null, and getEnd returns null rather than 0.
	 */
	@DatabaseField
	private Long				end;

	@DatabaseField
	private Long				end_changeDate;

	@DatabaseField
	private String				name;

	@DatabaseField
	private Long				name_changeDate;

	@DatabaseField
	private Long				start;

	@DatabaseField
	private Long				start_changeDate;

	/**
	 * Unlike Preference, this foreign column has no index.
	 */
	@DatabaseField(foreign = true)
	private User				user;

	@DatabaseField
	private Long				user_changeDate;

	@Override
	public boolean fromJson(EntityLookup lookup, JsonObject jsonObject) throws JsonException {

		boolean result = false;

		// The |= keeps all four setters running regardless of earlier results, and each field's
		// date is checked on its own, so one stale field does not block the others.
		result |= setEnd(JsonUtils.read(lookup, jsonObject, "end", Long.class), JsonUtils.readChangeDate(jsonObject, "end"));

		result |= setName(
				JsonUtils.read(lookup, jsonObject, "name", String.class), JsonUtils.readChangeDate(jsonObject, "name"));

		result |= setStart(
				JsonUtils.read(lookup, jsonObject, "start", Long.class), JsonUtils.readChangeDate(jsonObject, "start"));

		result |= setUser(
				JsonUtils.read(lookup, jsonObject, "user", User.class), JsonUtils.readChangeDate(jsonObject, "user"));

		return result;
	}

	public Long getEnd() {
		loadIfNeeded();
		return end;
	}

	public long getEndChangeDate() {
		loadIfNeeded();
		// A null date, meaning never set, is reported as 0, which is what toJson sends.
		return end_changeDate != null ? end_changeDate : 0;
	}

	public String getName() {
		loadIfNeeded();
		return name;
	}

	public long getNameChangeDate() {
		loadIfNeeded();
		return name_changeDate != null ? name_changeDate : 0;
	}

	public Long getStart() {
		loadIfNeeded();
		return start;
	}

	public long getStartChangeDate() {
		loadIfNeeded();
		return start_changeDate != null ? start_changeDate : 0;
	}

	public User getUser() {
		loadIfNeeded();
		return user;
	}

	public long getUserChangeDate() {
		loadIfNeeded();
		return user_changeDate != null ? user_changeDate : 0;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getScheduleDao().refresh(this);
	}

	public boolean setEnd(Long end) {
		loadIfNeeded();

		boolean result;

		// Null-aware comparison: going from null to a value, or back to null, counts as a change
		// and stamps the date.
		result = !ObjectUtils.areEqual(this.end, end);
		addModified(result);

		if (result) end_changeDate = System.currentTimeMillis();

		this.end = end;

		return result;
	}

	public boolean setEnd(Long end, long changeDate) {
		loadIfNeeded();

		boolean result;

		// Newer-wins: with a stored end_changeDate of 2000, an update dated 1999 or 2000 returns
		// false and changes nothing, while 2001 is applied.
		if (end_changeDate == null || changeDate > end_changeDate) {
			result = !ObjectUtils.areEqual(this.end, end);
			addModified(result);

			end_changeDate = changeDate;
			this.end = end;
		} else result = false;

		return result;
	}

	public boolean setName(String name) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.name, name);
		addModified(result);

		if (result) name_changeDate = System.currentTimeMillis();

		this.name = name;

		return result;
	}

	public boolean setName(String name, long changeDate) {
		loadIfNeeded();

		boolean result;

		if (name_changeDate == null || changeDate > name_changeDate) {
			result = !ObjectUtils.areEqual(this.name, name);
			addModified(result);

			name_changeDate = changeDate;
			this.name = name;
		} else result = false;

		return result;
	}

	public boolean setStart(Long start) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.start, start);
		addModified(result);

		if (result) start_changeDate = System.currentTimeMillis();

		this.start = start;

		return result;
	}

	public boolean setStart(Long start, long changeDate) {
		loadIfNeeded();

		boolean result;

		// The stored date is overwritten even when start is equal, so later updates must be newer
		// than this date.
		if (start_changeDate == null || changeDate > start_changeDate) {
			result = !ObjectUtils.areEqual(this.start, start);
			addModified(result);

			start_changeDate = changeDate;
			this.start = start;
		} else result = false;

		return result;
	}

	public boolean setUser(User user) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.user, user);
		addModified(result);

		if (result) user_changeDate = System.currentTimeMillis();

		this.user = user;

		return result;
	}

	public boolean setUser(User user, long changeDate) {
		loadIfNeeded();

		boolean result;

		// The incoming user is compared with areEqual, so what counts as equal depends on User's
		// equals.
		if (user_changeDate == null || changeDate > user_changeDate) {
			result = !ObjectUtils.areEqual(this.user, user);
			addModified(result);

			user_changeDate = changeDate;
			this.user = user;
		} else result = false;

		return result;
	}

	@Override
	public JsonObject toJson() throws JsonException {

		JsonObject jsonObject = new JsonObject();

		// The keys match the ones fromJson reads, so a serialized schedule fed back through
		// fromJson with the same dates changes nothing.
		jsonObject.put("end", new ParamValue(getEnd(), getEndChangeDate()));

		jsonObject.put("name", new ParamValue(getName(), getNameChangeDate()));

		jsonObject.put("start", new ParamValue(getStart(), getStartChangeDate()));

		jsonObject.put("user", new ParamValue(getUser(), getUserChangeDate()));

		return jsonObject;
	}

}
