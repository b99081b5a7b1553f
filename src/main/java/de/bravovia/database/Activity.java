/*
 * Database entity for a dated item with English and localized title, description and link, an
 * image and an owning user, also mapped to and from JSON. Each getter and setter calls
 * loadIfNeeded before touching fields, and refresh reloads the row through the activity DAO.
 * Setters report whether a value changed, and fromJson combines those results into one flag. The
 * localized getters fall back to the English text when the localized one is null or empty.
 * activityType and visibility are not part of the JSON mapping.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;
import de.bravovia.database.enums.ActivityType;
import de.bravovia.database.enums.Visibility;

import app.core.util.ObjectUtils;

@DatabaseTable
public class Activity extends LocalIdEntity implements Mappable {
	/**
	 * Each name constant matches a persisted field's column name, for use in database queries.
	 */
	public final static String ACTIVITY_TYPE_FIELD_NAME = "activityType";
	public final static String EN_DESCRIPTION_FIELD_NAME = "en_description";
	public final static String EN_LINK_FIELD_NAME = "en_link";
	public final static String EN_TITLE_FIELD_NAME = "en_title";
	public final static String END_DATE_FIELD_NAME = "endDate";
	public final static String IMAGE_FIELD_NAME = "image";
	public final static String LOC_DESCRIPTION_FIELD_NAME = "loc_description";
	public final static String LOC_LINK_FIELD_NAME = "loc_link";
	public final static String LOC_TITLE_FIELD_NAME = "loc_title";
	public final static String START_DATE_FIELD_NAME = "startDate";

	/**
	 * ORMLite names a foreign field's column after the field plus "_id", so the user column is
	 * "user_id".
	 */
	public final static String USER_FIELD_NAME = "user_id";

    public final static String VISIBILITY_FIELD_NAME = "visibility";

	/**
	 * Not read or written by fromJson or toJson; it changes only through setActivityType.
	 */
	@DatabaseField
    private ActivityType activityType;

	@DatabaseField
	private String en_description;

	@DatabaseField
	private String en_link;

	@DatabaseField
	private String en_title;

	@DatabaseField
	private Long endDate;

	@DatabaseField
	private String image;

	@DatabaseField
	private String loc_description;

	@DatabaseField
	private String loc_link;

	@DatabaseField
	private String loc_title;
	
	@DatabaseField
	private Long startDate;

	/**
	 * Stored as the user's id only; ORMLite does not refresh foreign objects by default, so other
	 * User fields may be unset after a query.
	 */
	@DatabaseField(foreign = true)
	private User user;

	/**
	 * New instances start as PUBLIC; fromJson and toJson leave this field untouched.
	 */
	@Deprecated
	@DatabaseField
	private Visibility visibility = Visibility.PUBLIC;

	@Override
	public boolean fromJson(EntityLookup lookup, JsonObject json) throws JsonException {
        // |= rather than ||= logic means every setter runs even after one reports a change: if
        // only image differs, the result is true and all other fields are reassigned to equal
        // values.
        boolean isUpdated = false;

		isUpdated |= setEnDescription(JsonUtils.read(lookup, json.get("en_description"), String.class));
		isUpdated |= setEnLink(JsonUtils.read(lookup, json.get("en_link"), String.class));
		isUpdated |= setEnTitle(JsonUtils.read(lookup, json.get("en_title"), String.class));
		// JSON uses end_date and start_date while the fields are endDate and startDate.
		isUpdated |= setEndDate(JsonUtils.read(lookup, json.get("end_date"), Long.class));
		isUpdated |= setImage(JsonUtils.read(lookup, json.get("image"), String.class));
		isUpdated |= setLocDescription(JsonUtils.read(lookup, json.get("loc_description"), String.class));
		isUpdated |= setLocLink(JsonUtils.read(lookup, json.get("loc_link"), String.class));
		isUpdated |= setLocTitle(JsonUtils.read(lookup, json.get("loc_title"), String.class));
		isUpdated |= setStartDate(JsonUtils.read(lookup, json.get("start_date"), Long.class));
		// The user is resolved through the EntityLookup instead of being read as a plain value.
		isUpdated |= setUser(JsonUtils.read(lookup, json.get("user"), User.class));

		return isUpdated;
	}

	public ActivityType getActivityType() {
		loadIfNeeded();
		return activityType;
	}

	/**
	 * Example: loc_description "" and en_description "Run" returns "Run"; a non-empty localized
	 * text always wins.
	 */
	public String getDescription() {
		loadIfNeeded();
		if (loc_description == null || loc_description.isEmpty())
			return en_description;
		else
			return loc_description;
	}

	public String getEnDescription() {
		loadIfNeeded();
		return en_description;
	}

	public String getEnLink() {
		loadIfNeeded();
		return en_link;
	}

	public String getEnTitle() {
		loadIfNeeded();
		return en_title;
	}

	public Long getEndDate() {
		loadIfNeeded();
		return endDate;
	}

	public String getImage() {
		loadIfNeeded();
		return image;
	}

	/**
	 * Same fallback as getDescription: the English link is used when loc_link is null or empty.
	 */
	public String getLink() {
		loadIfNeeded();
		if (loc_link == null || loc_link.isEmpty())
			return en_link;
		else
			return loc_link;
	}

	public String getLocDescription() {
		loadIfNeeded();
		return loc_description;
	}

	public String getLocLink() {
		loadIfNeeded();
		return loc_link;
	}

	public String getLocTitle() {
		loadIfNeeded();
		return loc_title;
	}

	public Long getStartDate() {
		loadIfNeeded();
		return startDate;
	}

	/**
	 * Same fallback for the title: the localized one is used only when non-null and non-empty.
	 */
	public String getTitle() {
		loadIfNeeded();
		if (loc_title == null || loc_title.isEmpty())
			return en_title;
		else 
			return loc_title;
	}

	public User getUser() {
		loadIfNeeded();
		return user;
	}

	public Visibility getVisibility() {
		loadIfNeeded();
		return visibility;
	}

	/**
	 * Reloads every column of this row from the database through the activity DAO, overwriting the
	 * in-memory values.
	 */
	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getActivityDao().refresh(this);
	}

	/**
	 * All setters share one pattern: load, compare old and new with ObjectUtils.areEqual, assign
	 * unconditionally, and return true only if they differed; nothing is saved to the database
	 * here.
	 */
	public boolean setActivityType(ActivityType activityType) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.activityType, activityType);
		this.activityType = activityType;
		return isUpdated;
	}

	public boolean setEnDescription(String en_description) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.en_description, en_description);
		this.en_description = en_description;
		return isUpdated;
	}
	
	public boolean setEnLink(String en_link) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.en_link, en_link);	
		this.en_link = en_link;
		return isUpdated;
	}
	
	public boolean setEnTitle(String en_title) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.en_title, en_title);
		this.en_title = en_title;
		return isUpdated;
	}
	
	public boolean setEndDate(Long endDate) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.endDate, endDate);
		this.endDate = endDate;
		return isUpdated;
	}
	
	public boolean setImage(String image) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.image, image);
		this.image = image;
		return isUpdated;
	}
	
	public boolean setLocDescription(String loc_description) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.loc_description, loc_description);
		this.loc_description = loc_description;
		return isUpdated;
	}
	
	public boolean setLocLink(String loc_link) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.loc_link, loc_link);
		this.loc_link = loc_link;
		return isUpdated;
	}
	
	public boolean setLocTitle(String loc_title) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.loc_title, loc_title);
		this.loc_title = loc_title;
		return isUpdated;
	}
	
	public boolean setStartDate(Long startDate) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.startDate, startDate);
		this.startDate = startDate;
		return isUpdated;
	}
	
	public boolean setUser(User user) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.user, user);
		this.user = user;
		return isUpdated;
	}

	public boolean setVisibility(Visibility visibility) {
		loadIfNeeded();
		boolean isUpdated = !ObjectUtils.areEqual(this.visibility, visibility);
		this.visibility = visibility;
		return isUpdated;
	}

	/**
	 * Reads through the getters so fields are loaded first, and writes the same keys fromJson
	 * reads, including the snake-case date keys.
	 */
	public JsonObject toJson() throws JsonException {
		JsonObject json = new JsonObject();

		json.put("en_description", getEnDescription());
		json.put("en_link", getEnLink());
		json.put("en_title", getEnTitle());
		json.put("end_date", getEndDate());
		json.put("image", getImage());
		json.put("loc_description", getLocDescription());
		json.put("loc_link", getLocLink());
		json.put("loc_title", getLocTitle());
		json.put("start_date", getStartDate());
		json.put("user", getUser());

		return json;
	}
}
