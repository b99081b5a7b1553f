/*
 * Maps a person's membership in a gym: foreign keys to the member, the gym and an optional
 * trainer, plus a customer id, expiry, role, status and trainer-request state. The local id is
 * generated on insert, while platformID holds the id read by fromJSON, which fills only the scalar
 * fields and leaves user, gym and trainer for the caller to set. Equality and hashing use the
 * local id only.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.enums.GymUserType;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable()
public class GymUser implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * Starts as an empty string, so it is non-null unless a constructor or setter passes null.
	 */
	@DatabaseField()
	private String customerId = "";

	@DatabaseField()
	private Long expiry;

	@DatabaseField(foreign = true)
	private User trainer;

	/**
	 * Typed as the imported de.bravovia.enums.GymUserType, which shadows the same-named enum in
	 * this package.
	 */
	@DatabaseField()
	private GymUserType userType;

	@DatabaseField()
	private GymUserStatus status;

	/**
	 * Defaults to NONE so a new membership has a request state before any JSON is read.
	 */
	@DatabaseField()
	private TrainerRequestStatus trainerRequestStatus = TrainerRequestStatus.NONE;

	@DatabaseField(foreign = true)
	private User user;

	@DatabaseField(foreign = true)
	private Gym gym;

	/**
	 * Separate from the local id; fromJSON fills it from the JSON "id" key.
	 */
	@DatabaseField()
	private long platformID;

	/*
	 * Constructors
	 */
	public GymUser() {
	}

	public GymUser(User user) {
		this.user = user;
	}

	public GymUser(User user, String customerId) {
		this.user = user;
		this.customerId = customerId;
	}

	/*
	 * Simple Getters/Setters
	 */

	@Override
	public Long getId() {
		return id;
	}

	protected void setId(Long id) {
		this.id = id;
	}

	public long getExpiry() {
		return expiry;
	}

	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}

	public TrainerRequestStatus getTrainerRequestStatus() {
		return trainerRequestStatus;
	}

	public void setTrainerRequestStatus(TrainerRequestStatus trainerRequestStatus) {
		this.trainerRequestStatus = trainerRequestStatus;
	}

	public User getTrainer() {
		return trainer;
	}

	public void setTrainer(User trainer) {
		this.trainer = trainer;
	}

	public GymUserStatus getStatus() {
		return status;
	}

	public void setStatus(GymUserStatus status) {
		this.status = status;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public Gym getGym() {
		return gym;
	}

	public void setGym(Gym gym) {
		this.gym = gym;
	}

	public GymUserType getUserType() {
		return userType;
	}

	public void setUserType(GymUserType userType) {
		this.userType = userType;
	}

	public void setPlatformID(long platformID) {
		this.platformID = platformID;
	}

	public long getPlatformID() {
		return platformID;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof GymUser) {
			if (o == this) {
				result = true;
			} else {
				if (((GymUser) o).getId() == id) {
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

	public GymUser fromJSON(JSONObject jsonObject) throws JSONException {

		// Each getter throws JSONException on a missing or mistyped key, and valueOf throws
		// IllegalArgumentException unless the string matches a constant name exactly, case
		// included; setters that ran before a failing key have already changed this object.
		setPlatformID(jsonObject.getLong("id"));
		setCustomerId(jsonObject.getString("customer_id"));
		setStatus(GymUserStatus.valueOf(jsonObject.getString("status")));
		setUserType(GymUserType.valueOf(jsonObject.getString("type")));
		setTrainerRequestStatus(TrainerRequestStatus.valueOf(jsonObject.getString("trainer_request_status")));
		setExpiry(jsonObject.getLong("expiry_date"));

		// Returning this lets callers chain the call on a newly created GymUser.
		return this;
	}

}
