/*
 * Stores one sub body segment row under a parent BodySegment, with a localized name, an English
 * name and a collection of Muscle rows. getName prefers the localized name when it is non-empty
 * and otherwise returns en_name, which may itself be null. fromJSON attaches the given parent and
 * copies both names from the JSON object.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class SubBodySegment implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * This key is assigned, not generated by the database, and only setId writes it.
	 */
	@DatabaseField(id = true)
	private long id;

	@DatabaseField(foreign = true)
	private BodySegment bodySegment;

	@DatabaseField
	private String loc_name;

	@DatabaseField
	private String en_name;

	/**
	 * getMuscles returns a copy, while setMuscles stores the caller's list itself as this field.
	 */
	@ForeignCollectionField
	private Collection<Muscle> muscles = new ArrayList<>();

	private boolean mIsDirty = false;

	public SubBodySegment() {
		super();
	}

	public String getName() {
		if (loc_name != null && !loc_name.isEmpty()) {
			return loc_name;
		} else {
			return en_name;
		}
	}

	public void setLocName(String name) {
		loc_name = name;
	}

	public void setEnName(String name) {
		en_name = name;
	}

	public BodySegment getBodySegment() {
		return bodySegment;
	}

	public void setBodySegment(BodySegment bodySegment) {
		this.bodySegment = bodySegment;
	}

	public List<Muscle> getMuscles() {
		return new ArrayList<>(muscles);
	}

	public void setMuscles(List<Muscle> muscles) {
		this.muscles = muscles;
	}

	@Override
	public Long getId() {
		return id;
	}

	protected void setId(Long id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof SubBodySegment) {
			return o == this ? true : ((SubBodySegment) o).getId().longValue() == id ? true : false;
		}
		return false;

	}

	@Override
	public int hashCode() {

		// Id 7 hashes to 7 ^ 0 = 7, which fits equals, since equals compares only ids.
		return (int) id ^ (int) (id >> 32);

	}

	public boolean isDirty() {
		return mIsDirty;
	}

	public void setClean() {
		mIsDirty = false;
	}

	public void setDirty() {
		mIsDirty = true;
	}

	public SubBodySegment fromJSON(BodySegment bodySegment, JSONObject json) throws SQLException,
			JSONException {
		setBodySegment(bodySegment);
		setLocName(json.getString("loc_name"));
		setEnName(json.getString("en_name"));
		return this;
	}

}
