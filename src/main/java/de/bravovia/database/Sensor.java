/*
 * Sensor row stored through ORMLite, holding a color, a MAC, a status, an owning user and a uuid.
 * Part of that state converts to and from JSON. fromJson and toJson both cover only mac, status
 * and uuid, with uuid carried under the JSON key "sensor_id", so color and user never pass through
 * JSON. Every getter and setter calls loadIfNeeded before touching a field, and refresh reloads
 * the object through the sensor DAO.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;
import de.bravovia.database.enums.SensorStatus;

@DatabaseTable
public class Sensor extends LocalIdEntity implements Mappable {
	public static final String	MAC_FIELD_NAME		= "mac";
	public static final String	STATUS_FIELD_NAME	= "status";
	public static final String	UUID_FIELD_NAME		= "uuid";
	/**
	 * Matches ORMLite's default column name for the foreign user field, which is the field name
	 * plus "_id".
	 */
	public static final String	USER_FIELD_NAME		= "user_id";
	public static final String	COLOR_FIELD_NAME	= "color";

	@DatabaseField
	private String				color;

	@DatabaseField
	private String				mac;

	@DatabaseField
	private SensorStatus		status;

	/**
	 * With foreign = true ORMLite stores only the user's id in this row, so a loaded user object
	 * holds just its id until it is refreshed.
	 */
	@DatabaseField(foreign = true)
	private User				user;

	@DatabaseField
	private String				uuid;

	public boolean fromJson(EntityLookup lookup, JsonObject json) throws JsonException {
		boolean result = false;
		
		// The non-short-circuit |= makes all three setters run even after one reports a change,
		// and the result is true if any of them changed a value.
		result |= setMac(JsonUtils.read(lookup, json.get("mac"), String.class));
		result |= setStatus(JsonUtils.read(lookup, json.get("status"), SensorStatus.class));
		result |= setUuid(JsonUtils.read(lookup, json.get("sensor_id"), String.class));

		return result;
	}

	public String getColor() {
		loadIfNeeded();
		return color;
	}

	public String getMac() {
		loadIfNeeded();
		return mac;
	}

	public SensorStatus getStatus() {
		loadIfNeeded();
		return status;
	}

	public User getUser() {
		loadIfNeeded();
		return user;
	}

	public String getUuid() {
		loadIfNeeded();
		return uuid;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getSensorDao().refresh(this);
	}

	/**
	 * Assigns the value whether or not it changed, and returns whether it differed from the old
	 * one as judged by ObjectUtils.areEqual; the other setters here work the same way.
	 */
	public boolean setColor(String color) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.color, color);
		this.color = color;
		return changed;
	}

	public boolean setMac(String mac) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.mac, mac);
		this.mac = mac;
		return changed;
	}

	public boolean setStatus(SensorStatus status) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.status, status);
		this.status = status;
		return changed;
	}

	public boolean setUser(User user) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.user, user);
		this.user = user;
		return changed;
	}

	public boolean setUuid(String uuid) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.uuid, uuid);
		this.uuid = uuid;
		return changed;
	}

	public JsonObject toJson() throws JsonException {
		JsonObject result = new JsonObject();

		result.put("mac", getMac());
		result.put("status", getStatus());
		result.put("sensor_id", getUuid());

		return result;
	}

}
