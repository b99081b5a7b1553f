/*
 * ORMLite entity naming a configuration of one CompanyEquipment and owning its ConfigurationValue
 * rows. The values collection starts as an empty list, so addValue works before any load or set,
 * while getValues hands out copies. Equality and hashing rest on the generated id.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class Configuration implements DaoInterface<Long> {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String name;

    /**
     * Initialised empty so addValue and getValues need no null check on a new instance.
     */
    @ForeignCollectionField
    private Collection<ConfigurationValue> values = new ArrayList<ConfigurationValue>();

    @DatabaseField(foreign = true)
    private CompanyEquipment companyEquipment;

    @Override
    public Long getId() {
        return this.id;
    }

    /**
     * An Integer argument is unboxed and widened; null throws a NullPointerException.
     */
    protected void setId(final Integer newId) {
        this.id = newId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Copies the collection, so edits to the result are not stored; addValue is the way to add.
     */
    public List<ConfigurationValue> getValues() {
        return new ArrayList<ConfigurationValue>(this.values);
    }

    /**
     * Stores the caller's list itself; passing null makes getValues and addValue throw.
     */
    public void setValues(final List<ConfigurationValue> values) {
        this.values = values;
    }

    public void addValue(ConfigurationValue value) {
        values.add(value);
    }

    public CompanyEquipment getCompanyEquipment() {
        return companyEquipment;
    }

    public void setCompanyEquipment(final CompanyEquipment companyEquipment) {
        this.companyEquipment = companyEquipment;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Numeric id comparison after unboxing getId; unsaved configurations, all with id 0, are
     * equal.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o instanceof Configuration) {
            if (o == this) {
                result = true;
            } else if (((Configuration) o).getId() == this.id) {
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
        return mIsDirty;
    }

    public void setClean() {
        mIsDirty = false;
    }

    public void setDirty() {
        mIsDirty = true;
    }
}
