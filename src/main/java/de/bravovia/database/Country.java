/*
 * Persists a country with an English and a localized name and converts it to and from JSON under
 * the keys en_name and loc_name. Getters call loadIfNeeded before reading. getName prefers the
 * localized name unless it is null or empty. The setters only compare and assign, return whether
 * the value changed and record no change date.
 */
package de.bravovia.database;

import static app.net.codec.JsonUtils.read;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.Mappable;
import app.core.util.ObjectUtils;

@DatabaseTable
public class Country extends LocalIdEntity implements Mappable {

	public static final String EN_NAME_FIELD_NAME = "en_name";
	public static final String LOC_NAME_FIELD_NAME = "loc_name";

	@DatabaseField
	private String en_name;
	@DatabaseField
	private String loc_name;

	public Country() {

	}

	public boolean fromJson(EntityLookup lookup, JsonObject object) throws JsonException {
		boolean modified = false;
		// |= runs both setters even when the first has already reported a change.
		modified |= setEnName(read(lookup, object.get("en_name"), String.class));
		modified |= setLocName(read(lookup, object.get("loc_name"), String.class));
		return modified;
	}

	public String getEnName() {
		loadIfNeeded();
		return en_name;
	}

	public String getLocName() {
		loadIfNeeded();
		return loc_name;
	}

	public String getName() {
		loadIfNeeded();
		return loc_name == null || loc_name.isEmpty() ? en_name : loc_name;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getCountryDao().refresh(this);
	}

	public boolean setEnName(String enName) {
		loadIfNeeded();
		boolean modified = !ObjectUtils.areEqual(this.en_name, enName);
		en_name = enName;
		return modified;
	}

	public boolean setLocName(String locName) {
		loadIfNeeded();
		boolean modified = !ObjectUtils.areEqual(this.loc_name, locName);
		loc_name = locName;
		return modified;
	}

	public JsonObject toJson() throws JsonException {
		JsonObject object = new JsonObject();
		// The Object cast picks the generic put overload for each name.
		object.put("en_name", (Object) getEnName());
		object.put("loc_name", (Object) getLocName());
		return object;
	}
}
