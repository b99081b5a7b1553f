package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gym of a company in the old schema. Its id is the server's id (DatabaseHelper looks gyms up by
 * the id of the update).
 */
@DatabaseTable
public class Gym implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private long id;

	@DatabaseField
	private String name;

	@DatabaseField(foreign = true)
	private Company company;

	/**
	 * The back-reference of GymWorkout's collection of gyms.
	 */
	@DatabaseField(foreign = true)
	private GymWorkout gymWorkout;

	public Gym() {
	}

	@Override
	public Long getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public Company getCompany() {
		return this.company;
	}

	public Gym fromJSON(Company company, JSONObject jsonObject) throws JSONException {
		this.id = jsonObject.getLong("id");
		this.name = jsonObject.optString("name", null);
		this.company = company;
		return this;
	}
}
