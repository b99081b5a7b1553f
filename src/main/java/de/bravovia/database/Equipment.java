/*
 * Describes an equipment item: English and localized names, an EquipmentType, an EquipmentCategory
 * and the ExerciseEquipment rows linked to it through a foreign collection. fromJson applies the
 * category, names and type with non-short-circuit |= so every field is set, and toJson writes the
 * same four keys back. Getters call loadIfNeeded first, and getName falls back from the localized
 * to the English name. The setters return whether the value differed and keep no change dates.
 */
package de.bravovia.database;

import static app.net.codec.JsonUtils.read;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.enums.EquipmentType;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.Mappable;
import app.core.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class Equipment extends LocalIdEntity implements Mappable {

	public static final String LOC_NAME_FIELD_NAME = "loc_name";
	public static final String CATEGORY_FIELD_NAME = "category";
	public static final String TYPE_FIELD_NAME = "type";
	public static final String EN_NAME_FIELD_NAME = "en_name";
	public static final String EXERCISE_EQUIPMENT_FIELD_NAME = "exerciseEquipment";

	@DatabaseField
	private EquipmentType type;

	@ForeignCollectionField
	private Collection<ExerciseEquipment> exerciseEquipment = new ArrayList<>();

	@DatabaseField
	private String en_name = "";

	@DatabaseField
	private String loc_name = "";

	@DatabaseField
	private EquipmentCategory category;

	public Equipment() {

	}

	public boolean fromJson(EntityLookup lookup, JsonObject object) throws JsonException {
		boolean modified = false;
		modified |= setCategory(read(lookup, object.get("category"), EquipmentCategory.class));
		modified |= setEnName(read(lookup, object.get("en_name"), String.class));
		modified |= setLocName(read(lookup, object.get("loc_name"), String.class));
		modified |= setType(read(lookup, object.get("type"), EquipmentType.class));
		return modified;
	}

	public EquipmentCategory getCategory() {
		loadIfNeeded();
		return category;
	}

	public String getEnName() {
		loadIfNeeded();
		return en_name;
	}

	public List<ExerciseEquipment> getExerciseEquipment() {
		loadIfNeeded();
		// Returned as a copy, so changes to the list do not reach the stored collection.
		return new ArrayList<ExerciseEquipment>(exerciseEquipment);
	}

	public String getLocName() {
		loadIfNeeded();
		return loc_name;
	}

	public String getName() {
		loadIfNeeded();
		return loc_name == null || loc_name.isEmpty() ? en_name : loc_name;
	}

	public EquipmentType getType() {
		loadIfNeeded();
		return type;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getEquipmentDao().refresh(this);
	}

	public boolean setCategory(EquipmentCategory category) {
		loadIfNeeded();
		boolean modified = !ObjectUtils.areEqual(this.category, category);
		this.category = category;
		return modified;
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

	public boolean setType(EquipmentType type) {
		loadIfNeeded();
		boolean modified = !ObjectUtils.areEqual(this.type, type);
		this.type = type;
		return modified;
	}

	public JsonObject toJson() throws JsonException {
		JsonObject object = new JsonObject();
		// Enum values are put directly; only the string values need the Object cast.
		object.put("category", getCategory());
		object.put("en_name", (Object) getEnName());
		object.put("loc_name", (Object) getLocName());
		object.put("type", getType());
		return object;
	}
}
