/*
 * Sensor position row with an English name, a localized name and the exercise sensor positions
 * that refer to it, mapped by ORMLite and to and from JSON. Only the two names pass through
 * fromJson and toJson. ORMLite fills the related collection, and this class only reads it. getName
 * picks the display name, and every accessor calls loadIfNeeded first.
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
public class SensorPosition extends LocalIdEntity implements Mappable {
    public static final String EN_NAME_FIELD_NAME = "en_name";
    public static final String LOC_NAME_FIELD_NAME = "loc_name";
    public static final String EXERCISE_SENSOR_POSITIONS_FIELD_NAME = "exerciseSensorPositions";

    @DatabaseField
    private String en_name;

    @DatabaseField
    private String loc_name;

    /**
     * Not initialized, so it is null on a newly constructed object; the getter treats that case as
     * empty.
     */
    @ForeignCollectionField
    private Collection<ExerciseSensorPosition> exerciseSensorPositions;

    public boolean fromJson(EntityLookup lookup, JsonObject json) throws JsonException {
        boolean result = false;

        // The non-short-circuit |= runs both setters, so both names are always applied.
        result |= setEnName(JsonUtils.read(lookup, json.get("en_name"), String.class));
        result |= setLocName(JsonUtils.read(lookup, json.get("loc_name"), String.class));

        return result;
    }

    public String getEnName() {
        loadIfNeeded();
        return en_name;
    }

    public List<ExerciseSensorPosition> getExerciseSensorPositions() {
        loadIfNeeded();
        // Returns a fresh ArrayList copy, so callers can modify the result without touching the
        // ORMLite collection; a null collection yields an empty list.
        return exerciseSensorPositions != null ? new ArrayList<ExerciseSensorPosition>(exerciseSensorPositions) : new ArrayList<ExerciseSensorPosition>();
    }

    public String getLocName() {
        loadIfNeeded();
        return loc_name;
    }

    public String getName() {
        loadIfNeeded();

        // A null or empty localized name falls back to the English name: loc_name "" with en_name
        // "Wrist" gives "Wrist".
        return loc_name != null && !loc_name.isEmpty() ? loc_name : en_name;
    }

    @Override
    protected void refresh() {
        DatabaseHelper.getInstance().getSensorPositionDao().refresh(this);
    }

    public boolean setEnName(String en_name) {
        loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(this.en_name, en_name);
        this.en_name = en_name;
        return changed;
    }

    public boolean setLocName(String loc_name) {
        loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(this.loc_name, loc_name);
        this.loc_name = loc_name;
        return changed;
    }

    public JsonObject toJson() throws JsonException {
        JsonObject result = new JsonObject();

        result.put("en_name", getEnName());
        result.put("loc_name", getLocName());

        return result;
    }

}
