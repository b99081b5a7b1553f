/*
 * Persists a user profile as an ORMLite table row and keeps a separate change timestamp beside
 * each scalar profile field, so values from another source can be merged one field at a time.
 * There are two setter families. The ones taking a change date accept a value only when that date
 * is newer than the stored one. The one-argument setters stamp the current time when the value
 * differs. fromJson feeds ten keys through the timestamped setters, and toJson emits the same ten
 * keys as value/date pairs. Field getters and setters call loadIfNeeded() before touching state,
 * and a lazily built CaloriesCalculator is cached outside the stored columns.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.net.model.ParamValue;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.Sex;
import de.bravovia.database.enums.Unit;
import de.bravovia.database.enums.UserStatus;
import de.bravovia.database.metrics.CaloriesCalculator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class User extends SyncableEntity implements Mappable {

	/**
	 * Each constant matches the name of a field below. ADDRESS_FIELD_NAME carries the _id suffix
	 * because ORMLite by default names the column of a foreign field that way. The collection
	 * names refer to foreign collections rather than columns of this table.
	 */
	public static final String ACCOUNT_EXPIRY_FIELD_NAME = "accountExpiry";
	public static final String ACCOUNTS_FIELD_NAME = "accounts";
	public static final String ADDRESS_FIELD_NAME = "address_id";
	public static final String ANAMNESES_FIELD_NAME = "anamneses";
	public static final String BIRTHDAY_FIELD_NAME = "birthday";
	public static final String BODYDATA_FIELD_NAME = "bodydata";
	public static final String FIRST_NAME_FIELD_NAME = "firstName";
	public static final String GCM_REGISTRATION_I_D_FIELD_NAME = "gcmRegistrationID";
	public static final String HOMEPAGE_FIELD_NAME = "homepage";
	public static final String LAST_NAME_FIELD_NAME = "lastName";
	public static final String MOTTO_FIELD_NAME = "motto";
	public static final String PICTURE_FIELD_NAME = "picture";
	public static final String PREFERENCES_FIELD_NAME = "preferences";
	public static final String SCHEDULES_FIELD_NAME = "schedules";
	public static final String SENSORS_FIELD_NAME = "sensors";
	public static final String SEX_FIELD_NAME = "sex";
	public static final String STATUS_FIELD_NAME = "status";
	public static final String UNIT_FIELD_NAME = "unit";

	@DatabaseField
	private String firstName = "";

	@DatabaseField
	private String lastName = "";

	/**
	 * These defaults mean a freshly built User already holds KG, UNKNOWN sex, PENDING status,
	 * birthday 0 and empty strings before any setter runs, while every change date is still null.
	 */
	@DatabaseField
	private Unit unit = Unit.KG;

	@DatabaseField
	private Long birthday = 0L;

	@DatabaseField
	private String motto = "";

	@DatabaseField
	private String homepage = "";

	/**
	 * As a foreign field, only the address id is stored in this row. It changes only through the
	 * two setAddress overloads and is not part of the JSON mapping.
	 */
	@DatabaseField(foreign = true)
	private Address address;

	@DatabaseField
	private Sex sex = Sex.UNKNOWN;

	@DatabaseField
	private UserStatus status = UserStatus.PENDING;

	/**
	 * No method in this class adds to or removes from the foreign collections. Their getters hand
	 * out copies.
	 */
	@ForeignCollectionField
	private Collection<UserAccount> accounts;

	@ForeignCollectionField
	private Collection<Preference> preferences;

	@ForeignCollectionField
	private Collection<Schedule> schedules;

	@ForeignCollectionField
	private Collection<Sensor> sensors;

	@DatabaseField
	private String picture = "";

	@DatabaseField
	private String gcmRegistrationID = "";

	@ForeignCollectionField
	private Collection<Anamnese> anamneses;

	@ForeignCollectionField
	private Collection<BodyData> bodydata;

	/**
	 * Unlike birthday it has no default, so getAccountExpiry() can return null and toJson then
	 * writes a null value.
	 */
	@DatabaseField
	private Long accountExpiry;

	private CaloriesCalculator metricsCalculator;

	/**
	 * Timestamp of the last accepted change for the matching field. Null means no change has been
	 * recorded: the timestamped setters then accept any date, and the change-date getters report
	 * 0.
	 */
	@DatabaseField
	private Long address_changeDate;

	@DatabaseField
	private Long accountExpiry_changeDate;

	@DatabaseField
	private Long birthday_changeDate;

	@DatabaseField
	private Long motto_changeDate;

	@DatabaseField
	private Long picture_changeDate;

	@DatabaseField
	private Long unit_changeDate;

	@DatabaseField
	private Long lastName_changeDate;

	@DatabaseField
	private Long firstName_changeDate;

	@DatabaseField
	private Long homepage_changeDate;

	@DatabaseField
	private Long gcmRegistrationID_changeDate;

	@DatabaseField
	private Long status_changeDate;

	@DatabaseField
	private Long sex_changeDate;

	/**
	 * Starts every foreign collection as an empty list, so the collection getters can copy them on
	 * a user built in code rather than read from the database.
	 */
	public User() {
		accounts = new ArrayList<UserAccount>();
		preferences = new ArrayList<Preference>();
		schedules = new ArrayList<Schedule>();
		sensors = new ArrayList<Sensor>();
		anamneses = new ArrayList<Anamnese>();
		bodydata = new ArrayList<BodyData>();
	}

	/**
	 * Merges a JSON object into this user. Each key is read together with its own change date, so
	 * each field is accepted or skipped independently, and a field whose incoming date is not
	 * newer keeps its local value. The |= operator always evaluates its right side, so every
	 * setter runs even after an earlier one reported a change. The result is true if any of the
	 * ten fields took a different value.
	 */
	public boolean fromJson(EntityLookup lookup, JsonObject obj)
			throws JsonException {

		boolean modified = false;

		modified |= setAccountExpiry(
				JsonUtils.read(lookup, obj, "account_expiry", Long.class),
				JsonUtils.readChangeDate(obj, "account_expiry"));

		modified |= setBirthday(
				JsonUtils.read(lookup, obj, "birth_date", Long.class),
				JsonUtils.readChangeDate(obj, "birth_date"));

		modified |= setFirstName(
				JsonUtils.read(lookup, obj, "first_name", String.class),
				JsonUtils.readChangeDate(obj, "first_name"));

		modified |= setHomepage(
				JsonUtils.read(lookup, obj, "homepage", String.class),
				JsonUtils.readChangeDate(obj, "homepage"));

		modified |= setLastName(
				JsonUtils.read(lookup, obj, "last_name", String.class),
				JsonUtils.readChangeDate(obj, "last_name"));

		modified |= setMotto(JsonUtils.read(lookup, obj, "motto", String.class),
				JsonUtils.readChangeDate(obj, "motto"));

		modified |= setPicture(
				JsonUtils.read(lookup, obj, "picture", String.class),
				JsonUtils.readChangeDate(obj, "picture"));

		modified |= setSex(JsonUtils.read(lookup, obj, "sex", Sex.class),
				JsonUtils.readChangeDate(obj, "sex"));

		modified |= setStatus(
				JsonUtils.read(lookup, obj, "status", UserStatus.class),
				JsonUtils.readChangeDate(obj, "status"));

		modified |= setUnit(JsonUtils.read(lookup, obj, "unit", Unit.class),
				JsonUtils.readChangeDate(obj, "unit"));

		return modified;
	}

	public Long getAccountExpiry() {
		loadIfNeeded();
		return accountExpiry;
	}

	/**
	 * Reports 0 instead of null for a date never set, so callers and toJson receive a plain long.
	 */
	public long getAccountExpiryChangeDate() {
		loadIfNeeded();
		return accountExpiry_changeDate != null ? accountExpiry_changeDate : 0;
	}

	/**
	 * Returns a new list holding the current elements. Adding to or removing from it leaves the
	 * stored collection untouched.
	 */
	public List<UserAccount> getAccounts() {
		loadIfNeeded();
		return new ArrayList<UserAccount>(accounts);
	}

	public Address getAddress() {
		loadIfNeeded();
		return address;
	}

	public long getAddressChangeDate() {
		loadIfNeeded();
		return address_changeDate != null ? address_changeDate : 0;
	}

	public List<Anamnese> getAnamneses() {
		loadIfNeeded();
		return new ArrayList<Anamnese>(anamneses);
	}

	public Long getBirthday() {
		loadIfNeeded();
		return birthday;
	}

	public long getBirthdayChangeDate() {
		loadIfNeeded();
		return birthday_changeDate != null ? birthday_changeDate : 0;
	}

	public List<BodyData> getBodydata() {
		loadIfNeeded();
		return new ArrayList<BodyData>(bodydata);
	}

	public String getFirstName() {
		loadIfNeeded();
		return firstName;
	}

	public long getFirstNameChangeDate() {
		loadIfNeeded();
		return firstName_changeDate != null ? firstName_changeDate : 0;
	}

	public String getGcmRegistrationID() {
		loadIfNeeded();
		return gcmRegistrationID;
	}

	public long getGcmRegistrationIDChangeDate() {
		loadIfNeeded();
		return gcmRegistrationID_changeDate != null ? gcmRegistrationID_changeDate
				: 0;
	}

	public String getHomepage() {
		loadIfNeeded();
		return homepage;
	}

	public long getHomepageChangeDate() {
		loadIfNeeded();
		return homepage_changeDate != null ? homepage_changeDate : 0;
	}

	public String getLastName() {
		loadIfNeeded();
		return lastName;
	}

	public long getLastNameChangeDate() {
		loadIfNeeded();
		return lastName_changeDate != null ? lastName_changeDate : 0;
	}

	/**
	 * Creation happens under the object lock, so two threads cannot each build a calculator. The
	 * isCalculated()/compute() check then runs after the lock is released. Unlike the field
	 * getters, this method does not call loadIfNeeded() itself.
	 */
	public CaloriesCalculator getMetrics() {
		synchronized (this) {
			if (metricsCalculator == null)
				metricsCalculator = new CaloriesCalculator(this);
		}

		if (!metricsCalculator.isCalculated())
			metricsCalculator.compute();

		return metricsCalculator;
	}

	public String getMotto() {
		loadIfNeeded();
		return motto;
	}

	public long getMottoChangeDate() {
		loadIfNeeded();
		return motto_changeDate != null ? motto_changeDate : 0;
	}

	public String getPicture() {
		loadIfNeeded();
		return picture;
	}

	public long getPictureChangeDate() {
		loadIfNeeded();
		return picture_changeDate != null ? picture_changeDate : 0;
	}

	public List<Preference> getPreferences() {
		loadIfNeeded();
		return new ArrayList<Preference>(preferences);
	}

	public List<Schedule> getSchedules() {
		loadIfNeeded();
		return new ArrayList<Schedule>(schedules);
	}

	public List<Sensor> getSensors() {
		loadIfNeeded();
		return new ArrayList<Sensor>(sensors);
	}

	public Sex getSex() {
		loadIfNeeded();
		return sex;
	}

	public long getSexChangeDate() {
		loadIfNeeded();
		return sex_changeDate != null ? sex_changeDate : 0;
	}

	public UserStatus getStatus() {
		loadIfNeeded();
		return status;
	}

	public long getStatusChangeDate() {
		loadIfNeeded();
		return status_changeDate != null ? status_changeDate : 0;
	}

	public Unit getUnit() {
		loadIfNeeded();
		return unit;
	}

	public long getUnitChangeDate() {
		loadIfNeeded();
		return unit_changeDate != null ? unit_changeDate : 0;
	}

	/**
	 * Shares the object lock with calculator creation in getMetrics(). Before the first
	 * getMetrics() call there is nothing to reset. None of the setters in this class call this
	 * method, so a cached calculator is left as it is when a field changes.
	 */
	synchronized public void invalidateMetrics() {
		if (metricsCalculator != null)
			metricsCalculator.reset();
	}

	@Override
	protected void refresh() {
		// Reloads this row's columns through the user DAO. ORMLite's refresh locates the row by
		// this object's id.
		DatabaseHelper.getInstance().getUserDao().refresh(this);
	}

	// The timestamped setters only apply a value whose change date is newer
	// than the stored one.
	public boolean setAccountExpiry(Long accountExpiry, long changeDate) {
		loadIfNeeded();
		boolean modified = false;

		// A strictly greater date wins; an incoming date equal to the stored one is ignored.
		// Example: with a stored date of 100, a call with date 100 returns false and changes
		// nothing, while a call with 150 takes the value and stores 150.
		if (accountExpiry_changeDate == null
				|| changeDate > accountExpiry_changeDate) {
			// The date is stored even when the value is equal. An identical value with a newer
			// date therefore returns false yet still moves the timestamp forward.
			modified = !ObjectUtils.areEqual(this.accountExpiry, accountExpiry);

			// The flag is passed on whether true or false, and it matches what this setter
			// returns.
			addModified(modified);

			accountExpiry_changeDate = changeDate;
			this.accountExpiry = accountExpiry;
		}

		return modified;
	}

	public boolean setAddress(Address address, long changeDate) {
		loadIfNeeded();
		boolean modified = false;

		// Same rule as setAccountExpiry, applied to the foreign address reference.
		if (address_changeDate == null || changeDate > address_changeDate) {
			modified = !ObjectUtils.areEqual(this.address, address);

			addModified(modified);

			address_changeDate = changeDate;
			this.address = address;
		}

		return modified;
	}

	public boolean setBirthday(Long birthday, long changeDate) {
		loadIfNeeded();
		boolean modified = false;

		if (birthday_changeDate == null || changeDate > birthday_changeDate) {
			modified = !ObjectUtils.areEqual(this.birthday, birthday);

			addModified(modified);

			birthday_changeDate = changeDate;
			this.birthday = birthday;
		}

		return modified;
	}

	public boolean setFirstName(String firstName, long changeDate) {
		loadIfNeeded();
		boolean modified = false;

		if (firstName_changeDate == null
				|| changeDate > firstName_changeDate) {
			modified = !ObjectUtils.areEqual(this.firstName, firstName);

			addModified(modified);

			firstName_changeDate = changeDate;
			this.firstName = firstName;
		}

		return modified;
	}

	/**
	 * Not called from fromJson; callers of this overload supply the change date themselves.
	 */
	public boolean setGcmRegistrationID(String gcmRegistrationID, long changeDate) {
		loadIfNeeded();
		
		boolean modified = false;

		if (gcmRegistrationID_changeDate == null
				|| changeDate > gcmRegistrationID_changeDate) {
			modified = !ObjectUtils.areEqual(this.gcmRegistrationID, gcmRegistrationID);

			addModified(modified);

			gcmRegistrationID_changeDate = changeDate;
			this.gcmRegistrationID = gcmRegistrationID;
		}

		return modified;
	}

	public boolean setHomepage(String homepage, long changeDate) {
		loadIfNeeded();
		
		boolean modified = false;

		if (homepage_changeDate == null
				|| changeDate > homepage_changeDate) {
			modified = !ObjectUtils.areEqual(this.homepage, homepage);

			addModified(modified);

			homepage_changeDate = changeDate;
			this.homepage = homepage;
		}

		return modified;
	}

	public boolean setLastName(String lastName, long changeDate) {
		loadIfNeeded();
		
		boolean modified = false;

		if (lastName_changeDate == null
				|| changeDate > lastName_changeDate) {
			modified = !ObjectUtils.areEqual(this.lastName, lastName);

			addModified(modified);

			lastName_changeDate = changeDate;
			this.lastName = lastName;
		}

		return modified;
	}

	public boolean setMotto(String motto, long changeDate) {
		loadIfNeeded();
		
		boolean modified = false;

		if (motto_changeDate == null
				|| changeDate > motto_changeDate) {
			modified = !ObjectUtils.areEqual(this.motto, motto);

			addModified(modified);

			motto_changeDate = changeDate;
			this.motto = motto;
		}

		return modified;
	}

	public boolean setPicture(String picture, long changeDate) {
		loadIfNeeded();
		
		boolean modified = false;

		if (picture_changeDate == null
				|| changeDate > picture_changeDate) {
			modified = !ObjectUtils.areEqual(this.picture, picture);

			addModified(modified);

			picture_changeDate = changeDate;
			this.picture = picture;
		}

		return modified;
	}

	public boolean setSex(Sex sex, long changeDate) {
		loadIfNeeded();
		
		boolean modified = false;

		if (sex_changeDate == null
				|| changeDate > sex_changeDate) {
			modified = !ObjectUtils.areEqual(this.sex, sex);

			addModified(modified);

			sex_changeDate = changeDate;
			this.sex = sex;
		}

		return modified;
	}

	public boolean setStatus(UserStatus status, long changeDate) {
		loadIfNeeded();
		
		boolean modified = false;

		if (status_changeDate == null
				|| changeDate > status_changeDate) {
			modified = !ObjectUtils.areEqual(this.status, status);

			addModified(modified);

			status_changeDate = changeDate;
			this.status = status;
		}

		return modified;
	}

	public boolean setUnit(Unit unit, long changeDate) {
		loadIfNeeded();
		
		boolean modified = false;

		if (unit_changeDate == null
				|| changeDate > unit_changeDate) {
			modified = !ObjectUtils.areEqual(this.unit, unit);

			addModified(modified);

			unit_changeDate = changeDate;
			this.unit = unit;
		}

		return modified;
	}

	/**
	 * Writes each field as a ParamValue pairing the value with its change date, under the same
	 * keys fromJson reads. Never-set dates go out as 0, which any positive incoming date beats on
	 * the receiving side's timestamped setters. The address and the GCM registration id are not
	 * included.
	 */
	public JsonObject toJson() throws JsonException {
		JsonObject obj = new JsonObject();

		obj.put("account_expiry", new ParamValue(this.getAccountExpiry(),
				this.getAccountExpiryChangeDate()));
		obj.put("birth_date", new ParamValue(this.getBirthday(), this
				.getBirthdayChangeDate()));
		obj.put("first_name", new ParamValue(this.getFirstName(), this
				.getFirstNameChangeDate()));
		obj.put("homepage", new ParamValue(this.getHomepage(), this
				.getHomepageChangeDate()));
		obj.put("last_name", new ParamValue(this.getLastName(), this
				.getLastNameChangeDate()));
		obj.put("motto", new ParamValue(this.getMotto(), this
				.getMottoChangeDate()));
		obj.put("picture", new ParamValue(this.getPicture(), this
				.getPictureChangeDate()));
		obj.put("sex", new ParamValue(this.getSex(), this.getSexChangeDate()));
		obj.put("status", new ParamValue(this.getStatus(), this
				.getStatusChangeDate()));
		obj.put("unit", new ParamValue(this.getUnit(), this.getUnitChangeDate()));

		return obj;
	}

	/**
	 * Variant for local edits. The change date becomes the current wall-clock time only when the
	 * value differs, so setting the same value again keeps the earlier timestamp.
	 */
	public boolean setAccountExpiry(Long accountExpiry) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.accountExpiry, accountExpiry);
		
		addModified(modified);
		
		// Stamping the local time means a later fromJson merge replaces this value only if the
		// incoming date is greater than that clock reading.
		if (modified)
			this.accountExpiry_changeDate = System.currentTimeMillis();
		
		// Assigned unconditionally; when the values are equal this changes nothing.
		this.accountExpiry = accountExpiry;
		
		return modified;
	}

	public boolean setAddress(Address address) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.address, address);
		
		addModified(modified);
		
		if (modified)
			this.address_changeDate = System.currentTimeMillis();
		
		this.address = address;
		
		return modified;
	}

	public boolean setBirthday(Long birthday) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.birthday, birthday);
		
		addModified(modified);
		
		if (modified)
			this.birthday_changeDate = System.currentTimeMillis();
		
		this.birthday = birthday;
		
		return modified;
	}

	/**
	 * Example: firstName is "Ann" stamped at 100. setFirstName("Ann") leaves 100 and returns
	 * false. setFirstName("Bob") at clock time 200 stores 200 and returns true.
	 */
	public boolean setFirstName(String firstName) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.firstName, firstName);
		
		addModified(modified);
		
		if (modified)
			this.firstName_changeDate = System.currentTimeMillis();
		
		this.firstName = firstName;
		
		return modified;
	}

	/**
	 * Stamps its own change date like the other local setters, although no JSON method here reads
	 * or writes this field.
	 */
	public boolean setGcmRegistrationID(String gcmRegistrationID) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.gcmRegistrationID, gcmRegistrationID);
		
		addModified(modified);
		
		if (modified)
			this.gcmRegistrationID_changeDate = System.currentTimeMillis();
		
		this.gcmRegistrationID = gcmRegistrationID;
		
		return modified;
	}

	public boolean setHomepage(String homepage) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.homepage, homepage);
		
		addModified(modified);
		
		if (modified)
			this.homepage_changeDate = System.currentTimeMillis();
		
		this.homepage = homepage;
		
		return modified;
	}

	public boolean setLastName(String lastName) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.lastName, lastName);
		
		addModified(modified);
		
		if (modified)
			this.lastName_changeDate = System.currentTimeMillis();
		
		this.lastName = lastName;
		
		return modified;
	}

	public boolean setMotto(String motto) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.motto, motto);
		
		addModified(modified);
		
		if (modified)
			this.motto_changeDate = System.currentTimeMillis();
		
		this.motto = motto;
		
		return modified;
	}

	public boolean setPicture(String picture) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.picture, picture);
		
		addModified(modified);
		
		if (modified)
			this.picture_changeDate = System.currentTimeMillis();
		
		this.picture = picture;
		
		return modified;
	}

	/**
	 * Compares the enum constants through ObjectUtils.areEqual, the same way the timestamped
	 * overload does, so only a different constant counts as a change.
	 */
	public boolean setSex(Sex sex) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.sex, sex);
		
		addModified(modified);
		
		if (modified)
			this.sex_changeDate = System.currentTimeMillis();
		
		this.sex = sex;
		
		return modified;
	}

	public boolean setStatus(UserStatus status) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.status, status);
		
		addModified(modified);
		
		if (modified)
			this.status_changeDate = System.currentTimeMillis();
		
		this.status = status;
		
		return modified;
	}

	/**
	 * Stores the new unit and stamps its date only. No other field is converted here, and the
	 * cached calculator is not invalidated.
	 */
	public boolean setUnit(Unit unit) {
		loadIfNeeded();
		
		boolean modified = !ObjectUtils.areEqual(this.unit, unit);
		
		addModified(modified);
		
		if (modified)
			this.unit_changeDate = System.currentTimeMillis();
		
		this.unit = unit;
		
		return modified;
	}

}
