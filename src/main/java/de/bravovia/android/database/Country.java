/*
 * Holds a country row whose id is supplied by the application, filled from a JSON object through
 * fromJSON. getName, and toString through it, prefer the localized name and fall back to the
 * English one. Equality and hash depend only on the id, and the dirty flag is kept in memory only.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Country implements DaoInterface<Long> {

	@DatabaseField
	private String loc_name;

	@DatabaseField
	private String en_name;

	@DatabaseField
	private String code;

	/**
	 * With id = true the key is not generated on insert; it must be set before saving, here by
	 * fromJSON or setId.
	 */
	@DatabaseField(id = true)
	private long id;

	public String getName() {
		// An empty localized name counts as missing, so loc_name "" with en_name "Spain" yields
		// "Spain".
		return (loc_name != null && !loc_name.isEmpty()) ? loc_name : en_name;
	}

	public void setLocName(String loc_name) {
		this.loc_name = loc_name;
	}

	public void setEnName(String en_name) {
		this.en_name = en_name;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Country() {
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long newId) {
		this.id = newId;
	}

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Country) {
			if (o == this) {
				result = true;
			} else if (((Country) o).getId() == this.id) {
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
		return this.mIsDirty;
	}

	public void setClean() {
		this.mIsDirty = false;
	}

	public void setDirty() {
		this.mIsDirty = true;
	}

	public Country fromJSON(JSONObject jsonObject) throws JSONException {
		// getString and getLong throw JSONException on a missing key, and fields assigned by
		// earlier lines stay changed. The code field is never read from the JSON.
		loc_name = jsonObject.getString("loc_name");
		en_name = jsonObject.getString("en_name");
		id = jsonObject.getLong("id");
		return this;
	}
}
