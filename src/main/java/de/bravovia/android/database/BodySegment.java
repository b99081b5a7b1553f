/*
 * ORMLite entity for a named body segment that owns a collection of SubBodySegment rows. Its id is
 * assigned, not generated; fromJSON fills it together with both names from a JSON object.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class BodySegment implements DaoInterface<Long> {

    private static final long serialVersionUID = 628910733510487701L;

    BodySegment() {
    }

    /**
     * Not generated, so it stays 0 until setId or fromJSON assigns it.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String loc_name;

    @DatabaseField
    private String en_name;

    /**
     * Stays null on a freshly constructed instance until a collection is set or added to; the
     * accessors below handle that null.
     */
    @ForeignCollectionField
    private Collection<SubBodySegment> subBodySegments;

    @Override
    public Long getId() {
        return id;
    }

    protected void setId(final long id) {
        this.id = id;
    }

    /**
     * Uses loc_name unless it is null or empty: loc_name "" with en_name "Arm" gives "Arm".
     */
    public String getName() {
        return (this.loc_name != null && !this.loc_name.isEmpty()) ? loc_name : en_name;
    }

    public void setLocName(final String loc_name) {
        this.loc_name = loc_name;
    }

    public void setEnName(final String en_name) {
        this.en_name = en_name;
    }

    /**
     * Returns a fresh copy each call, or an empty list while the field is null, so changes to the
     * result never reach this segment.
     */
    public List<SubBodySegment> getSubBodySegments() {
        if (this.subBodySegments == null) {
            return new ArrayList<SubBodySegment>();
        }
        return new ArrayList(this.subBodySegments);
    }

    public void setSubBodySegments(final List<SubBodySegment> subBodySegments) {
        this.subBodySegments = subBodySegments;
    }

    /**
     * Creates an ArrayList on first use, so adding works before any collection was set.
     */
    public void addSubBodySegment(final SubBodySegment segment) {
        if (this.subBodySegments == null) {
            this.subBodySegments = new ArrayList<SubBodySegment>();
        }
        this.subBodySegments.add(segment);
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o instanceof BodySegment) {
            if (o == this) {
                result = true;
            } else if (((BodySegment) o).getId() == this.id) {
                result = true;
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
     * Overwrites id and both names on this instance and returns it for chaining; sub-segments are
     * left as they are. A missing key throws JSONException, and fields read before it stay
     * changed.
     */
    public BodySegment fromJSON(JSONObject json) throws JSONException {
        this.setId(json.getLong("id"));
        this.setLocName(json.getString("loc_name"));
        this.setEnName(json.getString("en_name"));

        return this;
    }
}
