/*
 * Persists a user account as an ORMLite table row and maps server JSON onto it. Scalar profile
 * setters store the new value and report whether it differed from the old one. A parallel set of
 * *_changeDate columns holds change timestamps, which only fromJSONWithChangeDate and the explicit
 * change-date setters fill. Related rows live in ORMLite foreign collections, whose getters hand
 * out copies. An in-memory dirty flag, never stored, is raised and cleared only by explicit calls.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.enums.Sex;
import de.bravovia.database.enums.AccountType;
import de.bravovia.database.enums.SensorSetting;
import de.bravovia.database.enums.Unit;
import de.bravovia.database.enums.UserSpeed;
import de.bravovia.database.enums.UserStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class User implements DaoInterface<Long>
{
	private static final long serialVersionUID = 2633375997377127890L;
	private static final String TAG = User.class.getSimpleName();

	/**
	 * Row key assigned by ORMLite on insert; a new object keeps 0 until then, and equals and
	 * hashCode rest on this value alone.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * Server-side id, kept apart from the local row id; both fromJSON methods fill it from the
	 * JSON key "id".
	 */
	@DatabaseField
	private long platformID;

	/**
	 * ORMLite fills this and the other foreign collections from rows that point back at this user;
	 * the empty list only serves objects built in code.
	 */
	@ForeignCollectionField
	Collection<Anamnese> anamneses = new ArrayList<Anamnese>();

	@DatabaseField
	private String firstName = "";

	@DatabaseField
	private String lastName = "";

	@DatabaseField
	private String email = "";

	/**
	 * Holds a country code, not a language code, because setLanguage stores Locale.getCountry().
	 */
	@DatabaseField
	private String language = "US";

	@DatabaseField
	private Boolean mailVerified = false;
	
	@DatabaseField
	private String mailVerifyId = "";

	@DatabaseField
	private String uuid = "";

	@DatabaseField
	private Unit unit = Unit.KG;

	@DatabaseField
	private Long birthday = 0L;

	@DatabaseField
	private String motto = "";

	@DatabaseField
	private String homepage = "";

	/**
	 * Replaced together with hashedPassword by setPassword, so the pair always comes from one
	 * call.
	 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] salt = new byte[] { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
	
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] hashedPassword = new byte[] { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
	
	/**
	 * UserStatus here, like UserSpeed below, is the type imported from de.bravovia.database.enums;
	 * a single-type import shadows the same-named enum in this package.
	 */
	@DatabaseField
	protected UserStatus status = UserStatus.PENDING;

	/**
	 * These four account flags have no initializer; the constructor sets them to true, and the
	 * unboxing is* getters need them non-null.
	 */
	@DatabaseField
	protected Boolean isAccountNonExpired;
	
	@DatabaseField
	protected Boolean isAccountNonLocked;

	@DatabaseField
	protected Boolean isCredentialsNonExpired;

	@DatabaseField
	protected Boolean enabled;

	@DatabaseField
	protected Sex sex;

	@DatabaseField
	protected Boolean isPremium;

	/**
	 * Epoch milliseconds set by setPremium(true); stays null after construction because the
	 * constructor passes false.
	 */
	@DatabaseField
	protected Long premiumExpiry;

	@ForeignCollectionField
	protected Collection<Schedule> schedules = new ArrayList<Schedule>();

	@ForeignCollectionField
	public Collection<Sensor> sensors = new ArrayList<Sensor>();
	
	@DatabaseField
	private SensorSetting sensorSetting = SensorSetting.NONE;

	@ForeignCollectionField
	protected Collection<Authority> authorities = new ArrayList<Authority>();

	@DatabaseField(foreign = true)
	private Address address;

	@DatabaseField
	private String picture = "";

	@DatabaseField
	protected String fbID = "";

	@ForeignCollectionField
	public Collection<GymUser> gymUsers = new ArrayList<GymUser>();

	/**
	 * Starts as a fresh, unsaved UserCycle whose id is 0.
	 */
	@DatabaseField(foreign = true)
	private UserCycle userCycle = new UserCycle();

	@DatabaseField(foreign = true)
	private UserWorkout userWorkout;

	@DatabaseField
	private UserSpeed speedSetting = UserSpeed.MODERATE;

	// ==========
	// Last change date for properties
	@DatabaseField
	private long firstName_changeDate; 

	@DatabaseField
	private long lastName_changeDate; 

	@DatabaseField
	private long email_changeDate; 

	@DatabaseField
	private long fbID_changeDate; 

	@DatabaseField
	private long accountType_changeDate; 

	@DatabaseField
	private long status_changeDate; 

	@DatabaseField
	private long sex_changeDate; 

	@DatabaseField
	private long birthday_changeDate; 

	@DatabaseField
	private long accountExpiry_changeDate; 

	@DatabaseField
	private long sensorSetting_changeDate; 

	@DatabaseField
	private long picture_changeDate; 

	@DatabaseField
	private long unit_changeDate; 

	@DatabaseField
	private long motto_changeDate; 

	@DatabaseField
	private long homepage_changeDate; 

	@DatabaseField
	private long speedSetting_changeDate; 
	// ==========

	@DatabaseField
	private String gcmRegistrationID = "";

	/**
	 * Boxed, so it starts null, and the first setAccountExpiry call always reports a change.
	 */
	@DatabaseField
	private Long accountExpiry;

	@DatabaseField
	private AccountType accountType;

	/**
	 * Not a DatabaseField, so it is never stored and is false on every object ORMLite builds.
	 */
	private boolean mIsDirty = false;

	/**
	 * ORMLite also runs this no-arg constructor before copying column values over these defaults.
	 * setPremium(false) leaves premiumExpiry null.
	 */
	public User()
	{
		setPremium(false);
		setEnabled(true);
		setIsAccountNonExpired(true);
		setIsAccountNonLocked(true);
		setIsCredentialsNonExpired(true);
		setSex(Sex.UNKNOWN);
	}
	public String getMailVerifyId() {
		return mailVerifyId;
	}

	public void setMailVerifyId(String mailVerifyId) {
		this.mailVerifyId = mailVerifyId;
	}
	public UserStatus getStatus() {
		return status;
	}

	/**
	 * Returns true when the stored value was null or differs by equals, then stores the new value
	 * either way. For example, PENDING to PENDING gives false, PENDING to VALID gives true, and
	 * null to null gives true because the null check comes first. The other boolean setters follow
	 * this pattern.
	 */
	public boolean setStatus(UserStatus status) {
		boolean changed = (this.status == null || !this.status.equals(status)) ? true : false;
		this.status = status;
		return changed;
	}

	@Override
	public Long getId() {
		return id;
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setSalt(byte[] salt) {
		this.salt = salt;
	}

	public void setGymUsers(List<GymUser> gymUsers) {
		this.gymUsers = gymUsers;
	}

	public byte[] getHashedPassword() {
		return hashedPassword;
	}

	public void setHashedPassword(byte[] hashedPassword) {
		this.hashedPassword = hashedPassword;
	}

	public Boolean getMailVerified() {
		return mailVerified;
	}

	public void setMailVerified(Boolean mailVerified) {
		this.mailVerified = mailVerified;
	}

	/**
	 * Returns a copy, so changing the result leaves this user's collection untouched; setSensors,
	 * by contrast, keeps the caller's list itself.
	 */
	public List<Sensor> getSensors() {
		return new ArrayList<Sensor>(sensors);
	}

	public void setSensors(List<Sensor> sensors) {
		this.sensors = sensors;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getFirstName() {
		return firstName;
	}

	public boolean setFirstName(String firstName) {
		boolean changed = (this.firstName == null || !this.firstName.equals(firstName)) ? true : false;
		this.firstName = firstName;
		return changed;
	}

	public String getLastName() {
		return lastName;
	}

	public boolean setLastName(String lastName) {
		boolean changed = (this.lastName == null || !this.lastName.equals(lastName)) ? true : false;
		this.lastName = lastName;
		return changed;
	}
	
	public String getEmail() {
		return email;
	}

	public boolean setEmail(String email) {
		boolean changed = (this.email == null || !this.email.equals(email)) ? true : false;
		this.email = email;
		return changed;
	}

	public Long getBirthday() {
		return birthday;
	}

	public boolean setBirthday(Long birthday) {
		boolean changed = (this.birthday == null || !this.birthday.equals(birthday)) ? true : false;
		this.birthday = birthday;
		return changed;
	}

	public Sex getSex() {
		return sex;
	}

	public boolean setSex(Sex sex) {
		boolean changed = (this.sex == null || !this.sex.equals(sex)) ? true : false;
		this.sex = sex;
		return changed;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public List<Schedule> getSchedules() {
		return new ArrayList<Schedule>(schedules);
	}

	public void setSchedules(List<Schedule> schedules) {
		this.schedules = schedules;
	}

	public List<Authority> getAuthorities() {
		return new ArrayList<Authority>(authorities);
	}

	public void setAuthorities(List<Authority> authorities) {
		this.authorities = authorities;
	}

	/**
	 * Adds to the held collection directly, unlike the copy that getAuthorities returns.
	 */
	public void addAuthority(Authority authority) {
		authorities.add(authority);
	}
	
	/**
	 * Unboxes the field, so it throws NullPointerException when the Boolean is null; the same
	 * holds for the other primitive is* getters.
	 */
	public boolean isAccountNonExpired() {
		return isAccountNonExpired;
	}

	public Boolean getIsAccountNonExpired() {
		return isAccountNonExpired;
	}

	public void setIsAccountNonExpired(Boolean isAccountNonExpired) {
		this.isAccountNonExpired = isAccountNonExpired;
	}

	public Boolean getIsAccountNonLocked() {
		return isAccountNonLocked;
	}

	public void setIsAccountNonLocked(Boolean isAccountNonLocked) {
		this.isAccountNonLocked = isAccountNonLocked;
	}

	public Boolean getIsCredentialsNonExpired() {
		return isCredentialsNonExpired;
	}

	public void setIsCredentialsNonExpired(Boolean isCredentialsNonExpired) {
		this.isCredentialsNonExpired = isCredentialsNonExpired;
	}

	public boolean isAccountNonLocked() {
		return isAccountNonLocked;
	}

	public boolean isCredentialsNonExpired() {
		return isCredentialsNonExpired;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Boolean isPremium() {
		return isPremium;
	}

	/**
	 * Passing true also sets premiumExpiry to now plus 31536000000 ms, e.g. now = 1000 gives
	 * 31536001000. Passing false leaves the old expiry as it was, and a null argument throws on
	 * unboxing.
	 */
	public void setPremium(Boolean isPremium) {
		this.isPremium = isPremium;
		if(isPremium) {
			setPremiumExpiry(System.currentTimeMillis() + 31536000000L);
		}
	}
	public Long getPremiumExpiry() {
		return premiumExpiry;
	}

	public void setPremiumExpiry(Long premiumExpiry) {
		this.premiumExpiry = premiumExpiry;
	}

	/**
	 * The salt is created first because the hash call reads the new salt field; both fields change
	 * together.
	 */
	public void setPassword(String password) {
		this.salt = PasswordHandler.createSalt();
		this.hashedPassword = PasswordHandler.hash(password, salt);
	}

	public String getFbID() {
		return fbID;
	}

	public boolean setFbID(String fbID) {
		boolean changed = (this.fbID == null || !this.fbID.equals(fbID)) ? true : false;
		this.fbID = fbID;
		return changed;
	}

	public String getPicture() {
		return picture;
	}

	public boolean setPicture(String picture) {
		boolean changed = (this.picture == null || !this.picture.equals(picture)) ? true : false;
		this.picture = picture;
		return changed;
	}

	public boolean hasAuthorities() { return !this.authorities.isEmpty(); }

	/**
	 * Compares types with == and returns false on the first pass when no authorities are held.
	 */
	public boolean hasAuthority(AuthorityType type) {
		for (Authority authority : authorities) {
			if (authority.getType() == type) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * False when each name is null or an empty string.
	 */
	public boolean hasEnteredUserData() {
		// Example: firstName "" and lastName "Doe" give true; null and "" give false.
		return (firstName == null || firstName.compareTo("") == 0) && (lastName == null || lastName.compareTo("") == 0) ? false : true;
	}
	
	@Override
	public String toString() {
		// A null name shows as the text "null", e.g. "Ann, null".
		return getFirstName() + ", " + getLastName();
	}
	
	
	public String getUsername() {
		return email;
	}

	
	/**
	 * Delegates to setEmail and drops its change flag, so callers cannot see whether the email
	 * changed.
	 */
	public void setUsername(String username) {
		setEmail(username);
	}

	public Boolean isMailVerified() {
		return mailVerified;
	}

	/**
	 * Always returns null; the user holds only salt and hashedPassword.
	 */
	public String getPassword() {
		return null;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Locale.GERMANY, for example, stores "DE".
	 */
	public void setLanguage(Locale locale) {
		language = locale.getCountry();
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getIsPremium() {
		return isPremium;
	}

	/**
	 * Unlike setPremium, leaves premiumExpiry untouched.
	 */
	public void setIsPremium(Boolean isPremium) {
		this.isPremium = isPremium;
	}

	public List<GymUser> getGymUsers() {
		return new ArrayList<GymUser>(gymUsers);
	}

	public Unit getUnit() {
		return unit;
	}

	public boolean setUnit(Unit unit) {
		boolean changed = (this.unit == null ||!this.unit.equals(unit)) ? true : false;
		this.unit = unit;
		return changed;
	}

	

	// Cycles are not kept on the user; these accessors do nothing.
	public List<Cycle> getCycles() {
		return null;
	}

	public void setCycles(List<Cycle> cycles) {
	}

	public void addCycle(Cycle cycle) {
	}

	public void removeCycle(Cycle cycle) {
	}

	public SensorSetting getSensorSetting() {
		// Reads null as NONE, though the setter can still store null.
		return null == sensorSetting ? SensorSetting.NONE : sensorSetting;
	}

	public boolean setSensorSetting(SensorSetting sensorSetting) {
		boolean changed = (this.sensorSetting == null ||!this.sensorSetting.equals(sensorSetting)) ? true : false;
		this.sensorSetting = sensorSetting;
		return changed;
	}

	public void setPlatformID(long platformID) {
		this.platformID = platformID;
	}

	public long getPlatformID() {
		return platformID;
	}

	@Override
	public boolean equals(Object obj) {
		// Check for identity
		if (obj == this) return true;

		// Check for same class
		if (!(obj instanceof User)) return false;

		// Only the ids are compared, so two distinct users that both still have id 0 are equal.
		if (((User)obj).getId() == this.id) return true;

		return false;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR of its high and low halves, e.g. id 0x100000002
		// gives 1 ^ 2 = 3; equal ids give equal hashes, which keeps it consistent with equals.
		return (int)((id) ^ (id >> 32));
	}

	public void setGcmRegistrationID(String gcmRegistrationID) {
		this.gcmRegistrationID = gcmRegistrationID;
	}

	/**
	 * No setter sets this flag; callers must call setDirty and setClean themselves.
	 */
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
	 * Reads flat keys and leaves the change dates, unit, motto, homepage and speed setting
	 * untouched. getString and getLong throw JSONException on a missing key, and valueOf throws
	 * IllegalArgumentException on an unknown name. Fields set before the failure stay changed, so
	 * the object can be left partly updated. Returns this for chaining.
	 */
	public User fromJSON(JSONObject json) throws JSONException {

		setPlatformID(json.getLong("id"));
		setFirstName(json.getString("first_name"));
		setLastName(json.getString("last_name"));
		setEmail(json.getString("email"));
		setFbID(json.getString("account_id"));
		setAccountType(AccountType.valueOf(json.getString("account_type")));
		setStatus(UserStatus.valueOf(json.getString("status")));
		setSex(Sex.valueOf(json.getString("sex")));
		setBirthday(json.getLong("birth_date"));
		setAccountExpiry(json.getLong("account_expiry"));
		setSensorSetting(SensorSetting.valueOf(json.getString("sensor_setting")));
		setPicture(json.getString("picture"));

		return this;
	}

	
	/**
	 * Each key holds an object with "value" and "change_date", and each pair is copied into the
	 * field and its change-date column. A missing key or an unknown enum name throws, leaving
	 * earlier fields changed. sensor_setting is not read here, while fromJSON reads it but not
	 * unit.
	 */
	public User fromJSONWithChangeDate(JSONObject json) throws JSONException {

		setPlatformID(json.getLong("id"));
		setFirstName( json.getJSONObject( "first_name" ).getString( "value" ));
		setFirstNameChangeDate( json.getJSONObject( "first_name" ).getLong( "change_date" ));
		setLastName( json.getJSONObject( "last_name" ).getString( "value" ));
		setLastNameChangeDate( json.getJSONObject( "last_name" ).getLong( "change_date" ));
		setEmail( json.getJSONObject( "email" ).getString( "value" ));
		setEmailChangeDate( json.getJSONObject( "email" ).getLong( "change_date" ));
		setFbID( json.getJSONObject( "account_id" ).getString( "value" ));
		setFbIdChangeDate( json.getJSONObject( "account_id" ).getLong( "change_date" ));
		setAccountType( AccountType.valueOf( json.getJSONObject( "account_type" ).getString( "value" )));
		setAccountTypeChangeDate( json.getJSONObject( "account_type" ).getLong( "change_date" ));
		setStatus( UserStatus.valueOf( json.getJSONObject( "status" ).getString( "value" )));
		setStatusChangeDate( json.getJSONObject( "status" ).getLong( "change_date" ));
		setSex( Sex.valueOf( json.getJSONObject( "sex" ).getString( "value" )));
		setSexChangeDate( json.getJSONObject( "sex" ).getLong( "change_date" ));
		setBirthday( json.getJSONObject( "birth_date" ).getLong( "value" ));
		setBirthdayChangeDate( json.getJSONObject( "birth_date" ).getLong( "change_date" ));
		setAccountExpiry( json.getJSONObject( "account_expiry" ).getLong( "value" ));
		setAccountExpiryChangeDate( json.getJSONObject( "account_expiry" ).getLong( "change_date" ));
		setPicture( json.getJSONObject( "picture" ).getString( "value" ));
		setPictureChangeDate( json.getJSONObject( "picture" ).getLong( "change_date" ));
		setUnit( Unit.valueOf( json.getJSONObject( "unit" ).getString( "value" )));
		setUnitChangeDate( json.getJSONObject( "unit" ).getLong( "change_date" ));
		
		// motto and homepage are optional. Any exception is logged and skipped, but if "value" was
		// read and "change_date" is missing, the value stays set while its date keeps its old
		// value.
		try {
			setMotto( json.getJSONObject( "motto" ).getString( "value" ) );
			setMottoChangeDate( json.getJSONObject( "motto" ).getLong( "change_date" ));

		} catch (Exception e) {
			AppLog.error(TAG, "No motto given in User JSON");
		}
		try {
			setHomepage( json.getJSONObject( "homepage" ).getString( "value" ) );
			setHomepageChangeDate( json.getJSONObject( "homepage" ).getLong( "change_date" ));

		} catch (Exception e) {
			AppLog.error(TAG, "No homepage given in User JSON");
		}
		// speed_setting is mandatory again; a failure here throws after every earlier field is
		// already set.
		setSpeedSetting( UserSpeed.valueOf( json.getJSONObject( "speed_setting" ).getString( "value" ) ));
		setSpeedSettingChangeDate( json.getJSONObject( "speed_setting" ).getLong( "change_date" ));

		return this;
	}

	/**
	 * The long is boxed for both the equals comparison and storage; the matching getter is
	 * getAccountExpiryDate.
	 */
	public boolean setAccountExpiry(long accountExpiry) {
		boolean changed = (this.accountExpiry == null || !this.accountExpiry.equals(accountExpiry)) ? true : false;
		this.accountExpiry = accountExpiry;
		return changed;
	}
	public Long getAccountExpiryDate() {
		return accountExpiry;
	}

	public boolean setAccountType(AccountType accountType) {
		boolean changed = (this.accountType == null || !this.accountType.equals(accountType)) ? true : false;
		this.accountType = accountType;
		return changed;
	}
	public AccountType getAccountType() {
		return accountType;
	}

	//
	// ANAMENESE STUFF
	//
	public List<Anamnese> getAnamneses() {
		return new ArrayList<Anamnese>(anamneses);
	}

	public void setFirstNameChangeDate(long firstName_changeDate) {
		this.firstName_changeDate = firstName_changeDate;
	}

	public void setLastNameChangeDate(long lastName_changeDate) {
		this.lastName_changeDate = lastName_changeDate;
	}

	public void setEmailChangeDate(long email_changeDate) {
		this.email_changeDate = email_changeDate;
	}

	public void setFbIdChangeDate(long fbID_changeDate) {
		this.fbID_changeDate = fbID_changeDate;
	}

	public void setAccountTypeChangeDate(long accountType_changeDate) {
		this.accountType_changeDate = accountType_changeDate;
	}

	public void setStatusChangeDate(long status_changeDate) {
		this.status_changeDate = status_changeDate;
	}

	public void setSexChangeDate(long sex_changeDate) {
		this.sex_changeDate = sex_changeDate;
	}

	public void setBirthdayChangeDate(long birthday_changeDate) {
		this.birthday_changeDate = birthday_changeDate;
	}

	public void setAccountExpiryChangeDate(long accountExpiry_changeDate) {
		this.accountExpiry_changeDate = accountExpiry_changeDate;
	}

	public void setSensorSettingChangeDate(long sensorSetting_changeDate) {
		this.sensorSetting_changeDate = sensorSetting_changeDate;
	}

	public void setPictureChangeDate(long picture_changeDate) {
		this.picture_changeDate = picture_changeDate;
	}

	public void setUnitChangeDate(long unit_changeDate) {
		this.unit_changeDate = unit_changeDate;
	}

	public long getFirstNameChangeDate() {
		return firstName_changeDate;
	}

	public long getLastNameChangeDate() {
		return lastName_changeDate;
	}

	public long getEmailChangeDate() {
		return email_changeDate;
	}

	public long getFbIdChangeDate() {
		return fbID_changeDate;
	}

	public long getAccountTypeChangeDate() {
		return accountType_changeDate;
	}

	public long getStatusChangeDate() {
		return status_changeDate;
	}

	public long getSexChangeDate() {
		return sex_changeDate;
	}

	public long getBirthdayChangeDate() {
		return birthday_changeDate;
	}

	public long getAccountExpiryDateChangeDate() {
		return accountExpiry_changeDate;
	}

	public long getSensorSettingChangeDate() {
		return sensorSetting_changeDate;
	}

	public long getPictureChangeDate() {
		return picture_changeDate;
	}

	public long getUnitChangeDate() {
		return unit_changeDate;
	}

	public String getMotto() {
		return motto;
	}

	public boolean setMotto(String motto) {
		boolean changed = (this.motto == null || !this.motto.equals(motto)) ? true : false;
		this.motto = motto;
		return changed;
	}

	public long getMottoChangeDate() {
		return motto_changeDate;
	}
	
	public void setMottoChangeDate(long motto_changeDate) {
		this.motto_changeDate = motto_changeDate;
	}

	public String getHomepage() {
		return homepage;
	}

	public boolean setHomepage(String homepage) {
		boolean changed = (this.homepage == null || !this.homepage.equals(homepage)) ? true : false;
		this.homepage = homepage;
		return changed;
	}
	
	public long getHomepageChangeDate() {
		return homepage_changeDate;
	}

	public void setHomepageChangeDate(long homepage_changeDate) {
		this.homepage_changeDate = homepage_changeDate;
	}

	public UserSpeed getSpeedSetting() {
		// Reads null as MODERATE, matching the field's default; the setter can still store null.
		return speedSetting != null ? speedSetting : UserSpeed.MODERATE;
	}
	public long getSpeedSettingChangeDate() {
		return speedSetting_changeDate;
	}

	public boolean setSpeedSetting(UserSpeed speedSetting) {
		boolean changed = (this.speedSetting == null ||!this.speedSetting.equals(speedSetting)) ? true : false;
		this.speedSetting = speedSetting;
		return changed;
	}

	public void setSpeedSettingChangeDate(long speedSetting_changeDate) {
		this.speedSetting_changeDate = speedSetting_changeDate;
	}
}
