/*
 * ORMLite entity holding one set of body measurements, tagged STANDARD or PERSONAL by its
 * BodyDataType. Weight, height, fat-free mass and body-fat mass each have a long change-date
 * column, and their setters report whether the stored value changed; the change dates are set
 * separately, never by those setters. Height and weight read back as 0 when unset, and clone
 * builds an unsaved copy through the public setters. Equality and hashing use only the generated
 * id.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class BodyData implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	@DatabaseField
	private Integer restingHeartRate;

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private BodyDataType dataType;

	@DatabaseField
	private Double fatFreeMass;
	
	/**
	 * Primitive long, so it reads 0 until setFatFreeMassChangeDate is called; setFatFreeMass
	 * leaves it alone.
	 */
	@DatabaseField
	private long fatFreeMass_changeDate;

	@DatabaseField
	private Double muscleMass;

	@DatabaseField
	private Double bodyFatMass;
	
	/**
	 * Its accessors are setBodyFatMassChangeDate and getBodyFatMassChangeDate near the end of the
	 * class.
	 */
	@DatabaseField
	private long bodyfatMass_changeDate;

	@DatabaseField
	private Double weight;
	
	/**
	 * Returned as a boxed Long by getWeightChangeDate, unlike the other change dates, which come
	 * back as long.
	 */
	@DatabaseField
	private long weight_changeDate;

	@DatabaseField
	private Double height;
	
	@DatabaseField
	private long height_changeDate;

	@DatabaseField
	private Integer bloodPressureSystolic;

	@DatabaseField
	private Integer bloodPressureDiastole;

	@DatabaseField
	private Integer foreArmLength;

	@DatabaseField
	private Integer upperArmLength;

	@DatabaseField
	private Integer thighLength;

	@DatabaseField
	private Integer lowerLegLength;

	@DatabaseField
	private Integer waistCircumference;

	@DatabaseField
	private Integer hipsCircumference;

	@DatabaseField
	private Integer upperArmCircumferenceLeft;

	@DatabaseField
	private Integer upperArmCircumferenceRight;

	@DatabaseField
	private Integer chestCircumference;

	@DatabaseField
	private Integer thighCircumferenceLeft;

	@DatabaseField
	private Integer thighCircumferenceRight;

	@DatabaseField
	private Integer calfCircumferenceLeft;

	@DatabaseField
	private Integer calfCircumferenceRight;

	// ~ Constructors
	// -----------------------------------------------------------

	public BodyData() {
	}

	// ~ Methods
	// ------------------------------------------------------------------------

	public Integer getRestingHeartRate() {
		return restingHeartRate;
	}

	public void setRestingHeartRate(Integer restingHeartRate) {
		this.restingHeartRate = restingHeartRate;
	}

	public Double getFatFreeMass() {
		return fatFreeMass;
	}

	/**
	 * Returns true when the old value was null or differs by Double.equals: old 70.5 and new 70.5
	 * gives false, old 70.5 and new null gives true, and old null gives true even when the new
	 * value is also null. The value is stored either way.
	 */
	public boolean setFatFreeMass(Double fatFreeMass) {
		boolean changed = this.fatFreeMass == null
				|| !this.fatFreeMass.equals(fatFreeMass);

		this.fatFreeMass = fatFreeMass;

		return changed;
	}

	public Double getMuscleMass() {
		return muscleMass;
	}

	public void setMuscleMass(Double muscleMass) {
		this.muscleMass = muscleMass;
	}

	public Double getBodyFatMass() {
		return bodyFatMass;
	}

	/**
	 * Same change test as setFatFreeMass; it does not touch bodyfatMass_changeDate.
	 */
	public boolean setBodyFatMass(Double bodyFatMass) {
		boolean changed = this.bodyFatMass == null
				|| !this.bodyFatMass.equals(bodyFatMass);
		this.bodyFatMass = bodyFatMass;

		return changed;
	}

	public Integer getBloodPressureSystolic() {
		return bloodPressureSystolic;
	}

	public void setBloodPressureSystolic(Integer bloodPressureSystolic) {
		this.bloodPressureSystolic = bloodPressureSystolic;
	}

	public Integer getBloodPressureDiastole() {
		return bloodPressureDiastole;
	}

	public void setBloodPressureDiastole(Integer bloodPressureDiastole) {
		this.bloodPressureDiastole = bloodPressureDiastole;
	}

	public Integer getForeArmLength() {
		return foreArmLength;
	}

	public void setForeArmLength(Integer foreArmLength) {
		this.foreArmLength = foreArmLength;
	}

	public Integer getUpperArmLength() {
		return upperArmLength;
	}

	public void setUpperArmLength(Integer upperArmLength) {
		this.upperArmLength = upperArmLength;
	}

	public Integer getThighLength() {
		return thighLength;
	}

	public void setThighLength(Integer thighLength) {
		this.thighLength = thighLength;
	}

	public Integer getLowerLegLength() {
		return lowerLegLength;
	}

	public void setLowerLegLength(Integer lowerLegLength) {
		this.lowerLegLength = lowerLegLength;
	}

	public Integer getWaistCircumference() {
		return waistCircumference;
	}

	public void setWaistCircumference(Integer waistCircumference) {
		this.waistCircumference = waistCircumference;
	}

	public Integer getHipsCircumference() {
		return hipsCircumference;
	}

	public void setHipsCircumference(Integer hipsCircumference) {
		this.hipsCircumference = hipsCircumference;
	}

	public Integer getUpperArmCircumferenceLeft() {
		return upperArmCircumferenceLeft;
	}

	public void setUpperArmCircumferenceLeft(Integer upperArmCircumferenceLeft) {
		this.upperArmCircumferenceLeft = upperArmCircumferenceLeft;
	}

	public Integer getUpperArmCircumferenceRight() {
		return upperArmCircumferenceRight;
	}

	public void setUpperArmCircumferenceRight(
			Integer upperArmCircumferenceRight) {
		this.upperArmCircumferenceRight = upperArmCircumferenceRight;
	}

	public Integer getChestCircumference() {
		return chestCircumference;
	}

	public void setChestCircumference(Integer chestCircumference) {
		this.chestCircumference = chestCircumference;
	}

	public Integer getThighCircumferenceLeft() {
		return thighCircumferenceLeft;
	}

	public void setThighCircumferenceLeft(Integer thighCircumferenceLeft) {
		this.thighCircumferenceLeft = thighCircumferenceLeft;
	}

	public Integer getThighCircumferenceRight() {
		return thighCircumferenceRight;
	}

	public void setThighCircumferenceRight(Integer thighCircumferenceRight) {
		this.thighCircumferenceRight = thighCircumferenceRight;
	}

	public Integer getCalfCircumferenceLeft() {
		return calfCircumferenceLeft;
	}

	public void setCalfCircumferenceLeft(Integer calfCircumferenceLeft) {
		this.calfCircumferenceLeft = calfCircumferenceLeft;
	}

	public Integer getCalfCircumferenceRight() {
		return calfCircumferenceRight;
	}

	public void setCalfCircumferenceRight(Integer calfCircumferenceRight) {
		this.calfCircumferenceRight = calfCircumferenceRight;
	}

	/**
	 * Unboxes to a primitive, reporting an unset height as 0 rather than null.
	 */
	public double getHeight() {
		return this.height != null ? this.height : 0;
	}

	/**
	 * Same change rule as setFatFreeMass, e.g. stored 1.80 and new 1.85 returns true.
	 */
	public boolean setHeight(Double height) {
		boolean changed = this.height == null || !this.height.equals(height);

		this.height = height;

		return changed;
	}

	/**
	 * Like getHeight, an unset weight reads as 0.
	 */
	public double getWeight() {
		return this.weight != null ? this.weight : 0;
	}

	/**
	 * Returns whether the value changed, with a null previous value always counting as a change.
	 */
	public boolean setWeight(Double weight) {
		boolean changed = this.weight == null || !this.weight.equals(weight);
		this.weight = weight;

		return changed;
	}

	@Override
	public Long getId() {
		return this.id;
	}

	/**
	 * A null Long is unboxed into the primitive id and throws a NullPointerException.
	 */
	protected void setId(final Long newId) {
		this.id = newId;
	}

	public BodyDataType getDataType() {
		return dataType;
	}

	public void setDataType(final BodyDataType type) {
		this.dataType = type;
	}

	/**
	 * Compares ids numerically after unboxing getId; two unsaved records share id 0 and are equal.
	 */
	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		if (o instanceof BodyData) {
			if (o == this)
				result = true;
			else if (((BodyData) o).getId() == this.id)
				result = true;
		}
		return result;
	}
	
	@Override
	public int hashCode() {
	    // id 5 hashes to 5; an id of 2^32 hashes to 1, since its high half is 1 and its low half
	    // 0.
	    return (int)id^(int)(id>>32);
	}
	
	/**
	 * Kept only in memory; it starts false and changes only through setDirty and setClean.
	 */
	private boolean mIsDirty = false;
	
	public boolean isDirty() {return mIsDirty;	}
	public void setClean() {mIsDirty = false;}
	public void setDirty() {mIsDirty = true;}
	
	/**
	 * Boxes the primitive field into a Long, so the result is never null.
	 */
	public Long getWeightChangeDate() {
		return weight_changeDate;
	}
	public void setWeightChangeDate(long time) {
		weight_changeDate = time;
	}

	public long getHeightChangeDate() {
		return height_changeDate;
	}
	public void setHeightChangeDate(long time) {
		height_changeDate = time;
	}
	
	/**
	 * Builds a new BodyData through the public setters rather than Object.clone, so the copy keeps
	 * the default id 0 and a false dirty flag, and the booleans returned by the change-reporting
	 * setters are ignored.
	 */
	@Override
	public BodyData clone() {
		BodyData data = new BodyData();
		data.setBloodPressureDiastole(this.getBloodPressureDiastole());
		data.setBloodPressureSystolic(this.getBloodPressureSystolic());
		data.setBodyFatMass(this.getBodyFatMass());
		data.setBodyFatMassChangeDate(this.getBodyFatMassChangeDate());
		data.setCalfCircumferenceLeft(this.getCalfCircumferenceLeft());
		data.setCalfCircumferenceRight(this.getCalfCircumferenceRight());
		data.setChestCircumference(this.getChestCircumference());
		data.setDataType(this.getDataType());
		data.setFatFreeMass(this.getFatFreeMass());
		data.setFatFreeMassChangeDate(this.getFatFreeMassChangeDate());
		data.setForeArmLength(this.getForeArmLength());
		// getHeight turns null into 0, so an unset height becomes 0.0 in the copy rather than
		// null; weight below behaves the same.
		data.setHeight(this.getHeight());
		data.setHeightChangeDate(this.getHeightChangeDate());
		data.setHipsCircumference(this.getHipsCircumference());
		data.setLowerLegLength(this.getLowerLegLength());
		data.setMuscleMass(this.getMuscleMass());
		data.setRestingHeartRate(this.getRestingHeartRate());
		data.setThighCircumferenceLeft(this.getThighCircumferenceLeft());
		data.setThighCircumferenceRight(this.getThighCircumferenceRight());
		data.setThighLength(this.getThighLength());
		data.setUpperArmCircumferenceLeft(this.getUpperArmCircumferenceLeft());
		data.setUpperArmCircumferenceRight(this.getUpperArmCircumferenceRight());
		data.setUpperArmLength(this.getUpperArmLength());
		data.setWaistCircumference(this.getWaistCircumference());
		data.setWeight(this.getWeight());
		// The boxed Long from getWeightChangeDate is unboxed back into the long parameter.
		data.setWeightChangeDate(this.getWeightChangeDate());
		return data;
	}
	
	/**
	 * Pairs with setBodyFatMass, which never updates this date itself.
	 */
	public void setBodyFatMassChangeDate(long time) {
		this.bodyfatMass_changeDate = time;
	}
	public long getBodyFatMassChangeDate() {
		return this.bodyfatMass_changeDate;
	}
	public long getFatFreeMassChangeDate() {
		return this.fatFreeMass_changeDate;
	}
	public void setFatFreeMassChangeDate(long time) {
		this.fatFreeMass_changeDate = time;
	}
}
