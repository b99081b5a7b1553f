/*
 * Stores a muscle's English and localized names, picture, position and parent sub-body segment as
 * an ORMLite row, and maps them to and from a JSON object. Every getter and setter first calls
 * loadIfNeeded, and refresh reloads the row through the muscle DAO from DatabaseHelper. Each
 * setter assigns its value and reports whether it differed, and fromJson ORs those reports
 * together. Unlike Schedule and PlannedExercise, no per-field change dates are kept and no
 * modification flag is raised.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;
import de.bravovia.database.enums.MusclePosition;

@DatabaseTable
public class Muscle extends LocalIdEntity implements app.net.codec.Mappable {

	public static final String	EN_NAME_FIELD_NAME			= "en_name";
	public static final String	LOC_NAME_FIELD_NAME			= "loc_name";
	public static final String	PICTURE_FIELD_NAME			= "picture";
	public static final String	POSITION_FIELD_NAME			= "position";
	public static final String	SUB_BODY_SEGMENT_FIELD_NAME	= "subBodySegment_id";

	@DatabaseField
	private String				en_name;

	@DatabaseField
	private String				loc_name;

	@DatabaseField
	private String				picture;

	@DatabaseField
	private MusclePosition		position;

	@DatabaseField(foreign = true)
	private SubBodySegment		subBodySegment;

	@Override
	public boolean fromJson(EntityLookup lookup, JsonObject jsonObject) throws JsonException {

		boolean result = false;

		// The non-short-circuit |= runs every setter even after an earlier one returned true, so
		// all five fields are always applied from the JSON.
		result |= setEnName(JsonUtils.read(lookup, jsonObject.get("en_name"), String.class));

		result |= setLocName(JsonUtils.read(lookup, jsonObject.get("loc_name"), String.class));

		result |= setPicture(JsonUtils.read(lookup, jsonObject.get("picture"), String.class));

		// The JSON key "muscle_position" differs from the column name in POSITION_FIELD_NAME, and
		// toJson writes the same key, so the two must be changed together.
		result |= setPosition(JsonUtils.read(lookup, jsonObject.get("muscle_position"), MusclePosition.class));

		result |= setSubBodySegment(JsonUtils.read(lookup, jsonObject.get("sub_body_segment_id"), SubBodySegment.class));

		return result;
	}

	public String getEnName() {
		loadIfNeeded();
		return en_name;
	}

	public String getLocName() {
		loadIfNeeded();
		return loc_name;
	}

	/**
	 * Prefers the localized name but treats both null and empty as missing, e.g. loc_name "" with
	 * en_name "Biceps" returns "Biceps".
	 */
	public String getName() {
		loadIfNeeded();

		if (loc_name != null && !loc_name.isEmpty()) return loc_name;
		return en_name;
	}

	public String getPicture() {
		loadIfNeeded();
		return picture;
	}

	public MusclePosition getPosition() {
		loadIfNeeded();
		return position;
	}

	public SubBodySegment getSubBodySegment() {
		loadIfNeeded();
		return subBodySegment;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getMuscleDao().refresh(this);
	}

	public boolean setEnName(String en_name) {
		loadIfNeeded();

		boolean result;

		// ObjectUtils.areEqual makes the result false when the value is unchanged; the field is
		// still assigned either way.
		result = !ObjectUtils.areEqual(this.en_name, en_name);

		this.en_name = en_name;

		return result;
	}

	public boolean setLocName(String loc_name) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.loc_name, loc_name);

		this.loc_name = loc_name;

		return result;
	}

	public boolean setPicture(String picture) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.picture, picture);

		this.picture = picture;

		return result;
	}

	public boolean setPosition(MusclePosition position) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.position, position);

		this.position = position;

		return result;
	}

	public boolean setSubBodySegment(SubBodySegment subBodySegment) {
		loadIfNeeded();

		boolean result;

		result = !ObjectUtils.areEqual(this.subBodySegment, subBodySegment);

		this.subBodySegment = subBodySegment;

		return result;
	}

	@Override
	public JsonObject toJson() throws JsonException {
		JsonObject jsonObject = new JsonObject();

		// The casts to Object pick the generic put overload for the String fields; position and
		// segment go through the same keys fromJson reads.
		jsonObject.put("en_name", (Object) getEnName());

		jsonObject.put("loc_name", (Object) getLocName());

		jsonObject.put("picture", (Object) getPicture());

		jsonObject.put("muscle_position", getPosition());

		jsonObject.put("sub_body_segment_id", getSubBodySegment());

		return jsonObject;
	}

}
