/*
 * Stores an exercise category with English and localized names and the ExerciseSpecification rows
 * attached through a foreign collection. Only the two names travel through fromJson and toJson.
 * The specifications are reached through getExerciseSpecifications, which returns a copy. getName
 * uses the localized name unless it is null or empty. The setters report whether a value changed
 * without stamping any change date.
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
public class ExerciseCategory extends LocalIdEntity implements Mappable {

	public static final String LOC_NAME_FIELD_NAME = "loc_name";
	public static final String EN_NAME_FIELD_NAME = "en_name";
	public static final String EXERCISE_SPECIFICATIONS_FIELD_NAME = "exerciseSpecifications";

	@ForeignCollectionField
	private Collection<ExerciseSpecification> exerciseSpecifications = new ArrayList<>();

	@DatabaseField
	private String en_name = "";

	@DatabaseField
	private String loc_name = "";

	public ExerciseCategory() {

	}

	public boolean fromJson(EntityLookup lookup, JsonObject object) throws JsonException {
		boolean modified = false;
		// |= evaluates both setters, so the localized name is applied even when the English one
		// already changed.
		modified |= setEnName(read(lookup, object.get("en_name"), String.class));
		modified |= setLocName(read(lookup, object.get("loc_name"), String.class));
		return modified;
	}

	public String getEnName() {
		loadIfNeeded();
		return en_name;
	}

	public List<ExerciseSpecification> getExerciseSpecifications() {
		loadIfNeeded();
		return new ArrayList<ExerciseSpecification>(exerciseSpecifications);
	}

	public String getLocName() {
		loadIfNeeded();
		return loc_name;
	}

	public String getName() {
		loadIfNeeded();
		// With loc_name null and en_name "Squat" this returns "Squat"; an empty loc_name gives the
		// same result.
		return loc_name == null || loc_name.isEmpty() ? en_name : loc_name;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getExerciseCategoryDao().refresh(this);
	}

	/**
	 * Unlike the syncable entities, this only compares and assigns; nothing records when the name
	 * changed.
	 */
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
		object.put("en_name", (Object) getEnName());
		object.put("loc_name", (Object) getLocName());
		return object;
	}
}
