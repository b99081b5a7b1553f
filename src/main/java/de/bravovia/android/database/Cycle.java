/*
 * Models a training cycle as an ORMLite row with a start date, length, iteration count, name and
 * archive flag. It points to a UserCycle and owns a foreign collection of CycleDay rows. fromJSON
 * fills only the id, name and start date from a JSON object. Equality and hash use only the id,
 * and the dirty flag stays in memory.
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
public class Cycle implements DaoInterface<Long> {

	private static final long serialVersionUID = 6641706231065826327L;

	@DatabaseField(generatedId = true)
	private long id;

	@Override
	public Long getId() {
		return id;
	}

	protected void setId(Long newId) {
		this.id = newId;
	}

	/**
	 * Starts at 0 rather than null, so getStartDate returns 0 for a cycle whose date was never
	 * set.
	 */
	@DatabaseField
	private java.lang.Long startDate = 0L;

	@DatabaseField
	private Integer length;

	@DatabaseField
	private Integer iterations;

	@DatabaseField
	private String name;

	/**
	 * Defaults to false, so a new cycle is not archived until setIsArchived says otherwise.
	 */
	@DatabaseField
	private Boolean isArchived = false;

	@DatabaseField(foreign = true)
	private UserCycle userCycle = new UserCycle();

	/**
	 * The ArrayList serves cycles built in code; for rows it loads, ORMLite fills this field with
	 * its own foreign collection.
	 */
	@ForeignCollectionField
	private Collection<CycleDay> cycleDays = new ArrayList<CycleDay>();

	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getIterations() {
		return iterations;
	}

	public void setIterations(Integer iterations) {
		this.iterations = iterations;
	}

	public List<User> getUsers() {
		return null;
	}

	public void setUsers(List<User> tempUsers) {
	}

	public void addUser(User tempUser) {
	}

	public void removeUser(User tempUser) {
	}

	/**
	 * Returns a copy, so changes to the returned list leave the cycle unchanged; use addCycleDay
	 * to add a day.
	 */
	public List<CycleDay> getCycleDays() {
		return new ArrayList<CycleDay>(this.cycleDays);
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes to that list show up in
	 * this cycle.
	 */
	public void setCycleDays(List<CycleDay> cycleDays) {
		this.cycleDays = cycleDays;
	}

	public void addCycleDay(CycleDay cycleDay) {
		this.cycleDays.add(cycleDay);
	}

	public String getName() {
		return this.name;
	}

	public Boolean getIsArchived() {
		return this.isArchived;
	}

	public void setIsArchived(Boolean isArchived) {
		this.isArchived = isArchived;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Cycle) {
			if (o == this) {
				result = true;
			} else if (((Cycle) o).getId() == this.id) {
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

	public Cycle fromJSON(JSONObject jsonObject) throws JSONException {
		// Overwrites the generated id with the one from the JSON. A missing key throws
		// JSONException after the earlier setters have already run. Length, iterations and the
		// archive flag stay as they were.
		this.setId(jsonObject.getLong("id"));
		this.setName(jsonObject.getString("name"));
		this.setStartDate(jsonObject.getLong("start_date"));
		return this;
	}
}
