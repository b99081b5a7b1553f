/*
 * ORMLite entity for a company, either a gym or a manufacturer, with a foreign Address and two
 * foreign collections, its equipment and its gyms. The constructor gives every field except id a
 * usable default, so the list accessors work on a new object. fromJSON overwrites only id and
 * name, and equality and hashing depend on the id alone.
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
public class Company implements DaoInterface<Long> {

    // ~ Instance fields
    // ================================================================================================

    private static final long serialVersionUID = 9178132510292705153L;

    @DatabaseField(generatedId = true)
    private long              id;

    @DatabaseField
    private String            name;

    @DatabaseField(foreign = true)
    private Address           address;

    @DatabaseField
    private String            homepage;

    @DatabaseField
    private CompanyType       companyType;

    @ForeignCollectionField
    private Collection<CompanyEquipment>  equipment;

    @ForeignCollectionField
    private Collection<Gym>           gyms;

    // ~ Constructors
    // ===================================================================================================

    Company() {
        // Defaults avoid nulls: empty strings, a new Address, type GYM and empty lists for
        // equipment and gyms.
        this.name =  "";
        this.address = new Address();
        this.homepage ="";
        this.companyType = CompanyType.GYM;
        this.equipment = new ArrayList<CompanyEquipment>();
        this.gyms = new ArrayList<Gym>();
    }

    // ~ Methods
    // ========================================================================================================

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
    
    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Returns a copy, so adding to the result does not add a gym here; throws a
     * NullPointerException if setGyms stored null.
     */
    public List<Gym> getGyms() {
        return new ArrayList(this.gyms);
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through getGyms.
     */
    public void setGyms(final List<Gym> gyms) {
        this.gyms = gyms;
    }

    public String getHomepage() {
        return this.homepage;
    }

    public void setHomepage(final String homepage) {
        this.homepage = homepage;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public CompanyType getCompanyType() {
        return this.companyType;
    }

    public void setCompanyType(final CompanyType companyType) {
        this.companyType = companyType;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Returns a copy; use addEquipment to change the stored collection.
     */
    public List<CompanyEquipment> getEquipment() {
        return new ArrayList(equipment);
    }

    public void setEquipment(final List<CompanyEquipment> equipment) {
        this.equipment = equipment;
    }
    
    /**
     * Adds straight to the stored collection, which the constructor or setEquipment provides.
     */
    public void addEquipment(final CompanyEquipment equipment) {
        this.equipment.add(equipment);
    }
    
    /**
     * getId is unboxed for the comparison, so ids compare by value.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o instanceof Company) {
            if (o == this) {
                result = true;
            } else if (((Company)o).getId() == this.id) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // id 7 hashes to 7; only ids above 2^32-1 make the high half matter.
        return (int)id^(int)(id>>32);
    }

    private boolean mIsDirty = false;

    public boolean isDirty() {return mIsDirty;}
    public void setClean() {mIsDirty = false;}
    public void setDirty() {mIsDirty = true;}

    /**
     * Sets only id and name, leaving address, homepage, type and collections as they were; throws
     * JSONException when either key is missing.
     */
    public Company fromJSON(JSONObject obj) throws JSONException {
        this.setId(obj.getLong("id"));
        this.setName(obj.getString("name"));
        
        return this;
    }
}
