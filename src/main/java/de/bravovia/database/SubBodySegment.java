/*
 * Sub body segment row linking a BodySegment to an English name, a localized name and its muscles,
 * mapped by ORMLite and to and from JSON. fromJson and toJson cover the body segment and both
 * names under the keys "body_segment_id", "en_name" and "loc_name", and fromJson resolves the
 * segment through the EntityLookup. The muscle collection stays out of JSON. Accessors call
 * loadIfNeeded first, and getName chooses the display name.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class SubBodySegment extends LocalIdEntity implements Mappable {
	public static final String	MUSCLES_FIELD_NAME			= "muscles";
	public static final String	EN_NAME_FIELD_NAME			= "en_name";
	public static final String	LOC_NAME_FIELD_NAME			= "loc_name";
	/**
	 * Matches ORMLite's default foreign column name, which is the field name plus "_id".
	 */
	public static final String	BODY_SEGMENT_FIELD_NAME		= "bodySegment_id";

	@DatabaseField(foreign = true)
	private BodySegment			bodySegment;

	@DatabaseField
	private String				en_name;

	@DatabaseField
	private String				loc_name;

	/**
	 * Initialized to an empty list, so getMuscles works on a new object before ORMLite supplies
	 * its own collection.
	 */
	@ForeignCollectionField
	private Collection<Muscle>	muscles		= new ArrayList<Muscle>();

	public boolean fromJson(EntityLookup lookup, JsonObject json) throws JsonException {
		boolean hasChanged = false;

		// The non-short-circuit |= runs all three setters, and the result is true if any field
		// changed.
		hasChanged |= setBodySegment(JsonUtils.read(lookup, json.get("body_segment_id"), BodySegment.class));
		hasChanged |= setEnName(JsonUtils.read(lookup, json.get("en_name"), String.class));
		hasChanged |= setLocName(JsonUtils.read(lookup, json.get("loc_name"), String.class));

		return hasChanged;
	}

	public BodySegment getBodySegment() {
		loadIfNeeded();
		return bodySegment;
	}

	public String getEnName() {
		loadIfNeeded();
		return en_name;
	}

	public String getLocName() {
		loadIfNeeded();
		return loc_name;
	}

	public List<Muscle> getMuscles() {
		loadIfNeeded();
		// Returns a copy, so callers cannot alter the backing collection.
		return new ArrayList<Muscle>(muscles);
	}

	public String getName() {
		loadIfNeeded();
		// Falls back to en_name when loc_name is null or empty, as in SensorPosition.getName.
		return loc_name != null && !loc_name.isEmpty() ? loc_name : en_name;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getSubBodySegmentDao().refresh(this);
	}

	public boolean setBodySegment(BodySegment bodySegment) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.bodySegment, bodySegment);
		this.bodySegment = bodySegment;
		return changed;
	}

	public boolean setEnName(String enName) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.en_name, enName);
		this.en_name = enName;
		return changed;
	}

	public boolean setLocName(String name) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.loc_name, name);
		this.loc_name = name;
		return changed;
	}

	public JsonObject toJson() throws JsonException {
		JsonObject result = new JsonObject();

		result.put("body_segment_id", getBodySegment());
		result.put("en_name", getEnName());
		result.put("loc_name", getLocName());

		return result;
	}

}
