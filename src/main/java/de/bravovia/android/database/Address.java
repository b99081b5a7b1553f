/*
 * ORMLite-mapped postal address. Its four text fields and its country each have a separate
 * change-date column, filled from a sync JSON object in fromJSONWithSyncDate. The text and country
 * setters report whether the value changed, and the country is resolved by id through
 * DatabaseHelper. Identity uses the primitive long id. A dirty flag, not mapped to a column, is
 * kept in memory only.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

public @DatabaseTable
class Address implements DaoInterface<Long> {

    /*
     * Field defines
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = Address.class.getSimpleName();

    /*
     * Database fields for object instance
     */

    // PK
    @DatabaseField(generatedId = true)
    private long id;

    // Country
    @DatabaseField(foreign = true)
    private Country country;

    // Strings
    @DatabaseField
    private String street = "";
    /**
     * Like street, these start as empty strings, so getters on a new Address return "" rather than
     * null.
     */
    @DatabaseField
    private String city = "";
    @DatabaseField
    private String street_number = "";
    @DatabaseField
    private String postalcode = "";

    /**
     * Each change date pairs with one field; the value setters never touch them, so they change
     * only through their own setters or from JSON.
     */
    @DatabaseField
    private long street_changeDate;
    @DatabaseField
    private long street_number_changeDate;
    @DatabaseField
    private long postalcode_changeDate;
    @DatabaseField
    private long city_changeDate;
    @DatabaseField
    private long country_changeDate;

    /*
     * Constructor
     */
    public Address() {

    }

    /*
     * Getter & Setter
     */
    // Setters return true if changed
    public String getStreet() {
        return this.street;
    }

    /**
     * Returns true if the old value was null or differs; setting "" over "" gives false, setting
     * null over "" gives true, and setting null again gives true because the old value is now
     * null.
     */
    public boolean setStreet(String street) {
        boolean changed = this.street == null || !this.street.equals(street);
        this.street = street;
        return changed;
    }

    public String getCity() {
        return this.city;
    }

    public boolean setCity(String city) {
        boolean changed = this.city == null || !this.city.equals(city);
        this.city = city;
        return changed;
    }

    public String getStreet_number() {
        return this.street_number;
    }

    public boolean setStreet_number(String street_number) {
        boolean changed = this.street_number == null || !this.street_number.equals(street_number);
        this.street_number = street_number;
        return changed;
    }

    public String getPostalcode() {
        return this.postalcode;
    }

    public boolean setPostalcode(String postalcode) {
        boolean changed = this.postalcode == null || !this.postalcode.equals(postalcode);
        this.postalcode = postalcode;
        return changed;
    }

    public Country getCountry() {
        return this.country;
    }

    /**
     * Compares using Country's equals; replacing a null country always reports a change.
     */
    public boolean setCountry(Country country) {
        boolean changed = this.country == null || !this.country.equals(country);
        this.country = country;
        return changed;
    }

    // Technical getter and setter
    @Override
    public Long getId() {
        // The primitive field defaults to 0 before an id is assigned, and it is autoboxed here.
        return this.id;
    }

    /**
     * The Long argument is unboxed into the primitive field.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /*
     * Equals & hashcode
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof Address) {
            if (o == this) {
                result = true;
            } else if (((Address) o).getId() == this.id) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low 32 bits; for id 5 the result
        // is 5.
        return (int) (id ^ (id >> 32));
    }


    /*
     * setClean / setDirty
     */
    private boolean mIsDirty = false;

    /**
     * Not a column, so a reloaded Address always starts clean.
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

    /*
	 * From JSON
	 */

    //Create Object from json
    public Address fromJSONWithSyncDate(JSONObject serializedObject) throws JSONException {

        // Each key must hold an object with "value" and "change_date"; org.json throws
        // JSONException on a missing key, leaving fields handled earlier already overwritten.
        JSONObject streetObject = serializedObject.getJSONObject("street");
        // The changed flag returned by the setters is ignored here.
        setStreet(streetObject.getString("value"));
        setStreetChangeDate(streetObject.getLong("change_date"));

        JSONObject streetNumberObject = serializedObject.getJSONObject("street_number");
        setStreet_number(streetNumberObject.getString("value"));
        setStreet_numberChangeDate(streetNumberObject.getLong("change_date"));

        JSONObject postalObject = serializedObject.getJSONObject("postalcode");
        setPostalcode(postalObject.getString("value"));
        setPostalcodeChangeDate(postalObject.getLong("change_date"));

        JSONObject cityObject = serializedObject.getJSONObject("city");
        setCity(cityObject.getString("value"));
        setCityChangeDate(cityObject.getLong("change_date"));

        JSONObject countryObject = serializedObject.getJSONObject("country");
        // A JSON null clears the country. Otherwise a Country holding only the id is refreshed
        // through DatabaseHelper to load its remaining fields.
        if (!countryObject.isNull("value")) {
            Country country = new Country();
            country.setId(countryObject.getLong("value"));
            DatabaseHelper.getInstance().refreshCountry(country);
            setCountry(country);
        } else {
            setCountry(null);
        }
        setCountryChangeDate(countryObject.getLong("change_date"));

        // Returns this so the call can be chained after construction.
        return this;
    }

    /**
     * Change-date accessors only read and write the fields; fromJSONWithSyncDate is the main
     * writer.
     */
    public long getStreetChangeDate() {
        return street_changeDate;
    }

    public void setStreetChangeDate(long street_changeDate) {
        this.street_changeDate = street_changeDate;
    }

    public void setStreet_numberChangeDate(long street_number_changeDate) {
        this.street_number_changeDate = street_number_changeDate;
    }

    public void setPostalcodeChangeDate(long postalcode_changeDate) {
        this.postalcode_changeDate = postalcode_changeDate;
    }

    public void setCityChangeDate(long city_changeDate) {
        this.city_changeDate = city_changeDate;
    }

    public void setCountryChangeDate(long country_changeDate) {
        this.country_changeDate = country_changeDate;
    }

    public long getStreet_numberChangeDate() {
        return street_number_changeDate;
    }

    public long getPostalCodeChangeDate() {
        return postalcode_changeDate;
    }

    public long getCityChangeDate() {
        return city_changeDate;
    }

    public long getCountryChangeDate() {
        return country_changeDate;
    }


}
