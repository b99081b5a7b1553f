/*
 * Holds one set as an ORMLite row: its server id, its parent exercise, its repetitions and its
 * planned and measured values. fromJSON fills the server id, load and plan from a server object.
 * calculateSetData then turns the stored repetitions into per-set averages through the setters.
 * The dirty flag is kept only in memory; callers set and clear it. equals and hashCode both use
 * only the local id, so they stay consistent with each other.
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

/**
 * A set of an exercise in the old schema: its plan, its load and the averages of its repetitions.
 * Equality uses the local id while ordering uses platformID, as in Exercise and Repetition.
 */
@DatabaseTable
public class Set implements DaoInterface<Long>, Comparable<Set> {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database on insert, so it is 0 on a new object; two sets not yet inserted
	 * therefore compare equal and share a hash.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * The server's id, taken from "id" in fromJSON; it stays 0 until set.
	 */
	@DatabaseField
	private long platformID;

	@DatabaseField(foreign = true)
	private Exercise exercise;

	/**
	 * When a set is read through a DAO, ORMLite fills this field with its own collection; the
	 * initial list holds repetitions added to a set built in memory.
	 */
	@ForeignCollectionField
	private Collection<Repetition> repetitions = new ArrayList<Repetition>();

	@DatabaseField
	private boolean done;

	@DatabaseField
	private Double load;

	@DatabaseField
	private Double planLoad;

	@DatabaseField
	private Integer planRepetitions;

	@DatabaseField
	private Long setPlanBreak;

	@DatabaseField
	private Double power;

	@DatabaseField
	private Double force;

	@DatabaseField
	private Double balance;

	@DatabaseField
	private Double strengthEndurance;

	@DatabaseField
	private Double velocity;

	@DatabaseField
	private boolean hasBeenCalculated;

	private boolean mIsDirty = false;

	public Set() {
	}

	@Override
	public Long getId() {
		return this.id;
	}

	public long getPlatformID() {
		return this.platformID;
	}

	public void setPlatformID(long platformID) {
		this.platformID = platformID;
	}

	public Exercise getExercise() {
		return this.exercise;
	}

	public void setExercise(Exercise exercise) {
		this.exercise = exercise;
	}

	public List<Repetition> getRepetitions() {
		// Returns a copy, so a caller that sorts or edits the list leaves the stored collection
		// unchanged; a null collection gives an empty list.
		return (this.repetitions != null) ? new ArrayList<Repetition>(this.repetitions) : new ArrayList<Repetition>();
	}

	/**
	 * Sets the back-reference first, so the repetition's row points at this set.
	 */
	public void addRepetition(Repetition repetition) {
		repetition.setSet(this);
		this.repetitions.add(repetition);
	}

	public boolean isDone() {
		return this.done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public Double getLoad() {
		return this.load;
	}

	public void setLoad(Double load) {
		this.load = load;
	}

	public Double getPlanLoad() {
		return this.planLoad;
	}

	public void setPlanLoad(Double planLoad) {
		this.planLoad = planLoad;
	}

	public Integer getPlanRepetitions() {
		return this.planRepetitions;
	}

	public void setPlanRepetitions(Integer planRepetitions) {
		this.planRepetitions = planRepetitions;
	}

	public Long getSetPlanBreak() {
		return this.setPlanBreak;
	}

	public void setSetPlanBreak(Long setPlanBreak) {
		this.setPlanBreak = setPlanBreak;
	}

	public Double getPower() {
		return this.power;
	}

	public void setPower(Double power) {
		this.power = power;
	}

	public Double getForce() {
		return this.force;
	}

	public void setForce(Double force) {
		this.force = force;
	}

	public Double getBalance() {
		return this.balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public Double getStrengthEndurance() {
		return this.strengthEndurance;
	}

	public void setStrengthEndurance(Double strengthEndurance) {
		this.strengthEndurance = strengthEndurance;
	}

	public Double getVelocity() {
		return this.velocity;
	}

	public void setVelocity(Double velocity) {
		this.velocity = velocity;
	}

	public boolean hasBeenCalculated() {
		return this.hasBeenCalculated;
	}

	public void setHasBeenCalculated(boolean hasBeenCalculated) {
		this.hasBeenCalculated = hasBeenCalculated;
	}

	public boolean isDirty() {
		return this.mIsDirty;
	}

	public void setClean() {
		this.mIsDirty = false;
	}

	public void setDirty() {
		this.mIsDirty = true;
	}

	/**
	 * Averages power, force, balance, strength endurance and speed (as velocity) over the set's
	 * repetitions, as DatabaseHelper.updateRepetitions does with the server's values. A set without
	 * repetitions keeps its values.
	 */
	public void calculateSetData() {
		List<Repetition> reps = getRepetitions();
		// Returning here keeps the divisions below from dividing by zero and leaves the earlier
		// values in place.
		if (reps.isEmpty())
			return;
		double power = 0, force = 0, balance = 0, strengthEndurance = 0, velocity = 0;
		for (Repetition rep : reps) {
			// A missing value adds 0 but still counts in n: powers 10, null and 20 average to 30 /
			// 3 = 10, not 15.
			power += value(rep.getPower());
			force += value(rep.getForce());
			balance += value(rep.getBalance());
			strengthEndurance += value(rep.getStrength_endurance());
			velocity += value(rep.getSpeed());
		}
		int n = reps.size();
		setPower(power / n);
		setForce(force / n);
		setBalance(balance / n);
		setStrengthEndurance(strengthEndurance / n);
		setVelocity(velocity / n);
	}

	private static double value(Double d) {
		return d == null ? 0 : d;
	}

	/**
	 * Reads the server's set object: its id and, where given, load and plan. The parent exercise is
	 * linked by the caller through "exercise_id".
	 */
	public Set fromJSON(JSONObject jsonObject) throws JSONException {
		setPlatformID(jsonObject.getLong("id"));
		// A key that is absent or JSON null leaves the field as it was instead of clearing it;
		// getDouble would throw on a null value.
		if (jsonObject.has("load") && !jsonObject.isNull("load"))
			setLoad(jsonObject.getDouble("load"));
		if (jsonObject.has("plan_load") && !jsonObject.isNull("plan_load"))
			setPlanLoad(jsonObject.getDouble("plan_load"));
		if (jsonObject.has("plan_repetition") && !jsonObject.isNull("plan_repetition"))
			setPlanRepetitions(jsonObject.getInt("plan_repetition"));
		if (jsonObject.has("plan_set_break") && !jsonObject.isNull("plan_set_break"))
			setSetPlanBreak(jsonObject.getLong("plan_set_break"));
		return this;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Set) {
			if (o == this) {
				result = true;
			} else if (((Set) o).getId() == this.id) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Folds the upper 32 bits into the lower ones, as Long.hashCode does, so equal ids give
		// equal hashes.
		return (int) id ^ (int) (id >> 32);
	}

	/**
	 * Sorts by platformID in descending order, as Exercise does.
	 */
	@Override
	public int compareTo(Set another) {
		long platformID = another.getPlatformID();
		if (platformID == this.platformID) {
			return 0;
		}
		// A larger other id returns 1 and puts this set after it: platformIDs 3 and 7 sort as 7
		// then 3.
		if (platformID > this.platformID) {
			return 1;
		}
		return -1;
	}
}
