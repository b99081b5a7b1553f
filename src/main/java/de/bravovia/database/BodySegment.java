/*
 * Holds a named body segment with an English name, an optional localized name and a foreign
 * collection of SubBodySegment rows. The display name prefers the localized name and falls back to
 * English. JSON carries only the two names, and the setters just report whether a value changed,
 * with no change-date stamping.
 */
package de.bravovia.database;

import static app.net.codec.JsonUtils.read;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.Mappable;
import app.core.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class BodySegment extends LocalIdEntity implements Mappable {

	public static final String EN_NAME_FIELD_NAME = "en_name";
	public static final String LOC_NAME_FIELD_NAME = "loc_name";

	public static final String SUB_BODY_SEGMENTS_FIELD_NAME = "subBodySegments";

	/**
	 * This field is not initialized, so it is null until the ORM fills it; getSubBodySegments
	 * turns null into an empty list.
	 */
	@ForeignCollectionField
	private Collection<SubBodySegment> subBodySegments;

	@DatabaseField
	private String en_name;
	@DatabaseField
	private String loc_name;

	public BodySegment() {

	}

	public boolean fromJson(EntityLookup lookup, JsonObject object) throws JsonException {
		boolean modified = false;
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
		// With loc_name null and en_name "Arm" this yields "Arm"; an empty loc_name behaves the
		// same way.
		return loc_name == null || loc_name.isEmpty() ? en_name : loc_name;
	}

	public List<SubBodySegment> getSubBodySegments() {
		loadIfNeeded();
		// Returns a fresh list each call, so callers can change it without touching the ORM
		// collection.
		return subBodySegments != null ? new ArrayList<SubBodySegment>(subBodySegments) : new ArrayList<SubBodySegment>();
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getBodySegmentDao().refresh(this);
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
		// The cast selects the Object overload of put for the string value.
		object.put("en_name", (Object) getEnName());
		object.put("loc_name", (Object) getLocName());
		return object;
	}
}
