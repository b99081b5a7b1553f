/*
 * Persists a postal address as an ORMLite table row, with a change timestamp for each of its five
 * fields so that remote and local edits can be merged field by field. Incoming JSON goes through
 * fromJson into the two-argument setters. Those setters accept a value only if its change date is
 * later than the stored one. Local edits go through the one-argument setters, which stamp the
 * current time. toJson sends every field together with its change date, so a receiver can apply
 * the same newer-date rule. Every accessor calls loadIfNeeded before touching a field, and refresh
 * reloads the row through the address DAO.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.net.model.ParamValue;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;

@DatabaseTable
@SuppressWarnings("unused")
public class Address extends SyncableEntity implements Mappable {

    /**
     * Column names for building queries. "country_id" is the column ORMLite derives for the
     * foreign country field, because that field sets no columnName.
     */
    public static final String CITY_FIELD_NAME = "city";

    public static final String COUNTRY_FIELD_NAME = "country_id";

    public static final String POSTALCODE_FIELD_NAME = "postalcode";

    public static final String STREET_FIELD_NAME = "street";

    public static final String STREET_NUMBER_FIELD_NAME = "street_number";

    /**
     * A null change date means the field was never given a date, so the next two-argument setter
     * is accepted whatever date it carries. The getters report a null date as 0.
     */
    @DatabaseField
    private Long city_changeDate;

    /**
     * Only the country's id is stored in this row. Without foreignAutoRefresh, ORMLite fills in
     * just the id of the Country object it returns.
     */
    @DatabaseField(foreign = true)
    private Country country;

    @DatabaseField
    private Long country_changeDate;

    @DatabaseField
    private Long postalcode_changeDate;

    @DatabaseField
    private Long street_changeDate;

    @DatabaseField
    private Long street_number_changeDate;

    /**
     * The empty-string defaults mean a new address holds no nulls in its text fields until a
     * setter stores one.
     */
    @DatabaseField
    private String street = "";
    @DatabaseField
    private String city = "";
    @DatabaseField
    private String street_number = "";
    @DatabaseField
    private String postalcode = "";

    public Address() {
        super();
    }

    /**
     * Merges all five fields from the JSON. The |= operator on booleans does not short-circuit, so
     * every setter runs even after an earlier one has reported a change. A field whose date is
     * stale is skipped silently. The method returns true if any field changed its value.
     */
    public boolean fromJson(EntityLookup lookup, JsonObject jsonObject) throws JsonException {
        boolean result = false;

        result |= setCity(JsonUtils.read(lookup, jsonObject, "city", String.class),
                JsonUtils.readChangeDate(jsonObject, "city")
        );

        result |=
                setCountry(JsonUtils.read(lookup, jsonObject, "country", Country.class),
                        JsonUtils.readChangeDate(jsonObject, "country")
                );

        result |= setPostalcode(JsonUtils.read(lookup, jsonObject, "postalcode", String.class),
                JsonUtils.readChangeDate(jsonObject, "postalcode")
        );

        result |= setStreet(JsonUtils.read(lookup, jsonObject, "street", String.class),
                JsonUtils.readChangeDate(jsonObject, "street")
        );

        result |= setStreetNumber(JsonUtils.read(lookup, jsonObject, "street_number", String.class),
                JsonUtils.readChangeDate(jsonObject, "street_number")
        );

        return result;
    }

    public String getCity() {
        loadIfNeeded();
        return city;
    }

    /**
     * Returns 0 when no date is stored, so toJson sends 0 for any field that was never dated.
     */
    public long getCityChangeDate() {
        loadIfNeeded();
        return city_changeDate != null ? city_changeDate : 0;
    }

    public Country getCountry() {
        loadIfNeeded();
        return country;
    }

    public long getCountryChangeDate() {
        loadIfNeeded();
        return country_changeDate != null ? country_changeDate : 0;
    }

    public String getPostalcode() {
        loadIfNeeded();
        return postalcode;
    }

    public long getPostalcodeChangeDate() {
        loadIfNeeded();
        return postalcode_changeDate != null ? postalcode_changeDate : 0;
    }

    public String getStreet() {
        loadIfNeeded();
        return street;
    }

    public long getStreetChangeDate() {
        loadIfNeeded();
        return street_changeDate != null ? street_changeDate : 0;
    }

    public String getStreetNumber() {
        loadIfNeeded();
        return street_number;
    }

    public long getStreetNumberChangeDate() {
        loadIfNeeded();
        return street_number_changeDate != null ? street_number_changeDate : 0;
    }

    /**
     * Reloads this object's columns from the database by id through ORMLite's refresh, which
     * overwrites values held in memory.
     */
    @Override
    protected void refresh() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        databaseHelper.getAddressDao().refresh(this);
    }

    /**
     * Merge setter where the newer change date wins. Example: with a stored date of 1000, a call
     * dated 1000 or 999 returns false and changes nothing, while a call dated 1001 is applied.
     * Once a date is accepted, both date and value are stored even if the value is equal. The
     * method returns true only when the value actually differed.
     */
    public boolean setCity(String city, long changeDate) {
        loadIfNeeded();

        if (this.city_changeDate != null && changeDate <= this.city_changeDate) {
            // Old data
            return false;
        }

        boolean result = !ObjectUtils.areEqual(this.city, city);

        // Called with the comparison result before the value is assigned, so an equal value is
        // passed as false.
        addModified(result);

        this.city_changeDate = changeDate;
        this.city = city;

        return result;
    }

    /**
     * Same newer-date rule as setCity. The two Country references are compared through
     * ObjectUtils.areEqual.
     */
    public boolean setCountry(Country country, long changeDate) {
        loadIfNeeded();

        if (this.country_changeDate != null && changeDate <= this.country_changeDate) {
            // Old data
            return false;
        }

        boolean result = !ObjectUtils.areEqual(this.country, country);

        addModified(result);

        this.country_changeDate = changeDate;
        this.country = country;

        return result;
    }

    public boolean setPostalcode(String postalcode, long changeDate) {
        loadIfNeeded();

        if (this.postalcode_changeDate != null && changeDate <= this.postalcode_changeDate) {
            // Old data
            return false;
        }

        boolean result = !ObjectUtils.areEqual(this.postalcode, postalcode);

        addModified(result);

        this.postalcode_changeDate = changeDate;
        this.postalcode = postalcode;

        return result;
    }

    public boolean setStreet(String street, long changeDate) {
        loadIfNeeded();

        if (this.street_changeDate != null && changeDate <= this.street_changeDate) {
            // Old data
            return false;
        }

        boolean result = !ObjectUtils.areEqual(this.street, street);

        addModified(result);

        this.street_changeDate = changeDate;
        this.street = street;

        return result;
    }

    public boolean setStreetNumber(String streetNumber, long changeDate) {
        loadIfNeeded();

        if (this.street_number_changeDate != null &&
                changeDate <= this.street_number_changeDate) {
            // Old data
            return false;
        }

        boolean result = !ObjectUtils.areEqual(this.street_number, streetNumber);

        addModified(result);

        this.street_number_changeDate = changeDate;
        this.street_number = streetNumber;

        return result;
    }

    /**
     * Wraps each value and its change date in a ParamValue, using the same keys fromJson reads, so
     * one Address's output can be merged into another. A field that was never dated goes out with
     * date 0. A receiver whose date is null accepts it, and a receiver holding a date of 0 or more
     * rejects it.
     */
    public JsonObject toJson() throws JsonException {
        JsonObject jsonObject = new JsonObject();

        jsonObject.put("city", new ParamValue(getCity(), getCityChangeDate()));

        jsonObject.put("country", new ParamValue(getCountry(), getCountryChangeDate()));

        jsonObject.put("postalcode", new ParamValue(getPostalcode(), getPostalcodeChangeDate()));

        jsonObject.put("street", new ParamValue(getStreet(), getStreetChangeDate()));

        jsonObject
                .put("street_number", new ParamValue(getStreetNumber(), getStreetNumberChangeDate()));

        return jsonObject;
    }

    /**
     * Local-edit setter. It stamps the field with System.currentTimeMillis() only when the value
     * differs, so setting an equal value keeps the old date and returns false. The new stamp makes
     * this edit beat any later fromJson call whose date is at or below that moment.
     */
    public boolean setCity(String city) {
        loadIfNeeded();

        boolean result = !ObjectUtils.areEqual(this.city, city);

        addModified(result);

        if (result) {
            this.city_changeDate = System.currentTimeMillis();
        }

        this.city = city;

        return result;
    }

    /**
     * Same as setCity(String), applied to the country reference. The new timestamp is sent along
     * with the country in toJson.
     */
    public boolean setCountry(Country country) {
        loadIfNeeded();

        boolean result = !ObjectUtils.areEqual(this.country, country);

        addModified(result);

        if (result) {
            this.country_changeDate = System.currentTimeMillis();
        }

        this.country = country;

        return result;
    }

    public boolean setPostalcode(String postalcode) {
        loadIfNeeded();

        boolean result = !ObjectUtils.areEqual(this.postalcode, postalcode);

        addModified(result);

        if (result) {
            this.postalcode_changeDate = System.currentTimeMillis();
        }

        this.postalcode = postalcode;

        return result;
    }

    public boolean setStreet(String street) {
        loadIfNeeded();

        boolean result = !ObjectUtils.areEqual(this.street, street);

        addModified(result);

        if (result) {
            this.street_changeDate = System.currentTimeMillis();
        }

        this.street = street;

        return result;
    }

    public boolean setStreetNumber(String streetNumber) {
        loadIfNeeded();

        boolean result = !ObjectUtils.areEqual(this.street_number, streetNumber);

        addModified(result);

        if (result) {
            this.street_number_changeDate = System.currentTimeMillis();
        }

        this.street_number = streetNumber;

        return result;
    }
}
