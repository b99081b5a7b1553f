/*
 * Stores a per-user key/value preference in an ORMLite table, with a change-date column for each
 * field. The one-argument setters stamp the current time when a value changes. The two-argument
 * setters apply a value only when its date is strictly newer than the stored one. This class
 * extends IdEntity, calls no addModified, and has no JSON mapping. refresh reloads the row through
 * the preference DAO.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.core.util.ObjectUtils;
import de.bravovia.database.entity.IdEntity;

@DatabaseTable
public class Preference extends IdEntity {

	public static final String	KEY_FIELD_NAME		= "key";
	public static final String	USER_FIELD_NAME		= "user_id";
	public static final String	VALUE_FIELD_NAME	= "value";

	/**
	 * Indexed, so lookups by key, usually combined with the indexed user column, avoid a full
	 * scan.
	 */
	@DatabaseField(index = true)
	private String				key;

	@DatabaseField
	private Long				key_changeDate;

	@DatabaseField(index = true, foreign = true)
	private User				user;

	@DatabaseField
	private Long				user_changeDate;

	@DatabaseField
	private String				value;

	@DatabaseField
	private Long				value_changeDate;

	public String getKey() {
		loadIfNeeded();
		return key;
	}

	public long getKeyChangeDate() {
		loadIfNeeded();
		// A null date, meaning never set, is reported as 0.
		return key_changeDate != null ? key_changeDate : 0;
	}

	public User getUser() {
		loadIfNeeded();
		return user;
	}

	public long getUserChangeDate() {
		loadIfNeeded();
		return user_changeDate != null ? user_changeDate : 0;
	}

	public String getValue() {
		loadIfNeeded();
		return value;
	}

	public long getValueChangeDate() {
		loadIfNeeded();
		return value_changeDate != null ? value_changeDate : 0;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getPreferenceDao().refresh(this);
	}

	public boolean setKey(String key) {
		loadIfNeeded();

		boolean result;

		// A repeated identical value returns false and keeps the earlier key_changeDate.
		result = !ObjectUtils.areEqual(this.key, key);

		if (result) key_changeDate = System.currentTimeMillis();

		this.key = key;

		return result;
	}

	public boolean setKey(String key, long changeDate) {
		loadIfNeeded();

		boolean result;

		// An incoming change applies only when nothing was stamped yet or its date is later. An
		// equal date loses, so replaying the same update changes nothing.
		if (key_changeDate == null || changeDate > key_changeDate) {
			result = !ObjectUtils.areEqual(this.key, key);

			key_changeDate = changeDate;
			this.key = key;
		} else {
			result = false;
		}

		return result;
	}

	public boolean setUser(User user) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.user, user);

		if (result) user_changeDate = System.currentTimeMillis();

		this.user = user;

		return result;
	}

	public boolean setUser(User user, long changeDate) {
		loadIfNeeded();

		boolean result;

		if (user_changeDate == null || changeDate > user_changeDate) {
			result = !ObjectUtils.areEqual(this.user, user);

			user_changeDate = changeDate;
			this.user = user;
		} else {
			result = false;
		}

		return result;
	}

	public boolean setValue(String value) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.value, value);

		if (result) value_changeDate = System.currentTimeMillis();

		this.value = value;

		return result;
	}

	public boolean setValue(String value, long changeDate) {
		loadIfNeeded();

		boolean result;

		// Same newer-wins rule; when accepted, the stored date becomes changeDate even if the
		// value itself was equal.
		if (value_changeDate == null || changeDate > value_changeDate) {
			result = !ObjectUtils.areEqual(this.value, value);

			value_changeDate = changeDate;
			this.value = value;
		} else {
			result = false;
		}

		return result;
	}

}
