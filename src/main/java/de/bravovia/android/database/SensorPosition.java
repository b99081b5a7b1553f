/*
 * Stores one sensor position row whose id comes from JSON, not from the database. Each row has a
 * localized name, an English name, a picture value and a lazily loaded collection of
 * ExerciseSensorPosition rows. getName returns the first non-empty value of the localized name,
 * the English name and the literal "Unknown". The getter for the collection returns a copy, and
 * the setter refills the existing collection rather than replacing it.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class SensorPosition implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * This key is assigned, not generated: only fromJSON or setId writes it.
	 */
	@DatabaseField(id = true)
	private long id;

	@DatabaseField
	private String loc_name;

	@DatabaseField
	private String en_name;

	@DatabaseField
	private String picture;

	/**
	 * With eager = false, ORMLite loads these rows only when the collection is iterated.
	 */
	@ForeignCollectionField(eager = false)
	private Collection<ExerciseSensorPosition> exerciseSensorPositions = new ArrayList<>();

	private boolean mIsDirty = false;

	/**
	 * GlobalState.getAppContext() must be ready here, because the default localized name is read from app
	 * resources. This also happens when ORMLite builds rows.
	 */
	public SensorPosition() {
		super();
		loc_name = GlobalState.getAppContext().getResources().getString(R.string.sensor_pos_unknown);
		en_name = "Unknown";
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		// For example, loc_name "" and en_name "Knee" return "Knee", and if both are empty or null
		// the result is "Unknown".
		if (loc_name != null && !loc_name.isEmpty()) {
			return loc_name;
		} else if (en_name != null && !en_name.isEmpty()) {
			return en_name;
		} else {
			return "Unknown";
		}
	}

	public void setLocName(String name) {
		loc_name = name;
	}

	public void setEnName(String name) {
		en_name = name;
	}

	public List<ExerciseSensorPosition> getExerciseSensorPositions() {
		return new ArrayList<>(exerciseSensorPositions);
	}

	public void setExerciseSensorPositions(List<ExerciseSensorPosition> exerciseSensorPositions) {
		this.exerciseSensorPositions.clear();
		this.exerciseSensorPositions.addAll(exerciseSensorPositions);
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof SensorPosition) {
			return o == this ? true : ((SensorPosition) o).getId().longValue() == id ? true : false;
		}
		return false;

	}

	@Override
	public int hashCode() {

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

	public SensorPosition fromJSON(JSONObject json) throws JSONException {
		// getLong and getString throw JSONException when a key is missing, and any setters that
		// ran before stay applied.
		setId(json.getLong("id"));
		setLocName(json.getString("loc_name"));
		setEnName(json.getString("en_name"));
		return this;
	}

}
