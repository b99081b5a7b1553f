/*
 * Maps a muscle row whose id is supplied rather than generated, holding English and localized
 * names, a picture string, a position and a foreign key to its SubBodySegment. fromJSON fills it
 * from a JSON object plus a segment passed in by the caller, and getName prefers the localized
 * name when one exists. Equality and hashing use the id only.
 */
package de.bravovia.android.database;

import android.annotation.SuppressLint;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.MusclePosition;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable()
public class Muscle implements DaoInterface<Long> {

    private static final long serialVersionUID = -8857897069097319529L;

    /**
     * Marked id = true without generation, so the id must be set, as fromJSON does from the "id"
     * key, before the row is created.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField()
    private String en_name;

    @DatabaseField()
    private String loc_name;

    @DatabaseField(foreign = true)
    private SubBodySegment subBodySegment;

    @DatabaseField()
    private String picture;

    /**
     * Typed as the imported de.bravovia.database.enums.MusclePosition, which shadows this
     * package's enum of the same name.
     */
    @DatabaseField()
    private MusclePosition position;

    @Override
    public Long getId() {
        return id;
    }

    protected void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        // An empty localized name counts as missing, so "" falls back to the English name, which
        // may itself be null.
        if (loc_name != null && !loc_name.isEmpty()) {
            return loc_name;
        }
        return en_name;
    }

    public void setLocName(String loc_name) {
        this.loc_name = loc_name;
    }

    public void setEnName(String en_name) {
        this.en_name = en_name;
    }

    public SubBodySegment getSubBodySegment() {
        return subBodySegment;
    }

    public void setSubBodySegment(SubBodySegment subBodySegment) {
        this.subBodySegment = subBodySegment;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public MusclePosition getPosition() {
        return position;
    }

    public void setPosition(MusclePosition position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Muscle) {
            if (o == this) {
                result = true;
            } else {
                if (((Muscle) o).getId() == id) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        return (int) id ^ (int) (id >> 32);
    }

    private boolean mIsDirty = false;

    public boolean isDirty() {
        return mIsDirty;
    }

    public void setClean() {
        mIsDirty = false;
    }

    public void setDirty() {
        mIsDirty = true;
    }

    /**
     * Silences the Android lint warning about calling toUpperCase without an explicit Locale.
     */
    @SuppressLint("DefaultLocale")
    public Muscle fromJSON(final SubBodySegment subBodySegment, JSONObject jsonObject) throws JSONException, SQLException {

        Muscle muscle = this;
        muscle.setId(jsonObject.getLong("id"));
        muscle.setLocName(jsonObject.getString("loc_name"));
        muscle.setEnName(jsonObject.getString("en_name"));
        // The value is upper-cased with the default locale before valueOf, so "front" is looked up
        // as "FRONT"; an unmatched name throws IllegalArgumentException after the earlier setters
        // have already run.
        muscle.setPosition(MusclePosition.valueOf(jsonObject.getString("muscle_position").toUpperCase()));
        muscle.setPicture(jsonObject.getString("picture"));

        muscle.setSubBodySegment(subBodySegment);

        return this;
    }

}
