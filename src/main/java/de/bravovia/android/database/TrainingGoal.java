/*
 * Stores one training goal row with an id taken from JSON, a localized name, an English name and a
 * link to an Anamnese row. Apart from the names, it maps a few ids to a pair of fixed color values
 * for display. getName falls back to the English name, while toString returns only the localized
 * name.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class TrainingGoal implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private long id;

	@DatabaseField
	private String loc_name;
	
	@DatabaseField
	private String en_name;
	
	@DatabaseField(foreign = true)
	private Anamnese anamnese;
	
	private boolean mIsDirty = false;

	public TrainingGoal() {
		super();
	}
	
	public int getSecondColor(){
		// Ids 1, 4 and 5 each get a fixed color; any other id, such as 2 or 3, returns 0.
		int color = 0x00000000;
		switch ((int) id) {
		case 1:
			color = 0xd16030;
			break;
		case 4:
			color = 0xe6be65;
			break;
		case 5:
			color = 0x7dc18a;
			break;
		}

		return color;
	}
	
	public int getFirstColor(){
		// This checks the same ids as getSecondColor, and id 5 here gets the same value as id 4
		// does there.
		int color = 0x00000000;
		switch ((int) id) {
		case 1:
			color = 0xc63844;
			break;
		case 4:
			color = 0xd36224;
			break;
		case 5:
			color = 0xe6be65;
			break;
		}

		return color;
	}

	public String getName() {
		if (loc_name != null && !loc_name.isEmpty()) {
			return loc_name;
		}else{
			return en_name;
		}
	}

	public void setLocName(String name) {
		loc_name = name;
	}
	
	public void setEnName(String name) {
		en_name = name;
	}

	@Override
	public Long getId() {

		return id;

	}

	protected void setId(final Long id) {

		this.id = id;

	}
	
	@Override
	public String toString(){
		return loc_name;
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof TrainingGoal) {
			return o == this ? true
					: ((TrainingGoal) o).getId().longValue() == id ? true
							: false;
		}
		return false;

	}

	@Override
	public int hashCode() {

		// Equal ids give equal hashes, as equals requires, because equals compares only ids.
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

	/**
	 * Throws JSONException for a missing key, and the setters that already ran stay applied.
	 */
	public TrainingGoal fromJSON(JSONObject json) throws JSONException{
		setId(json.getLong("id"));
		setLocName(json.getString("loc_name"));
		setEnName(json.getString("en_name"));
		return this;
	}
}
