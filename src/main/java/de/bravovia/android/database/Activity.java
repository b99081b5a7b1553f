/*
 * ORMLite-mapped record of a user activity: a description, a date, an ActivityType, a Visibility
 * and a foreign User. The Integer id is generated by the database. Equality and hashing depend
 * only on the id. A dirty flag without @DatabaseField is kept in memory only and is changed only
 * by callers.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.ActivityType;
import de.bravovia.database.enums.Visibility;

/**
 * The Activity-table stores information on important user activities.
 */
@DatabaseTable
public class Activity implements DaoInterface<Integer> {

    /*
     * Field defines
     */
    private static final long serialVersionUID = 2633375997377127890L;

    // ID
    @DatabaseField(generatedId = true)
    private Integer id;
    // Description
    @DatabaseField
    private String description;
    // date
    @DatabaseField
    private Long date;
    // Activity type
    @DatabaseField
    private ActivityType activityType;
    // Visibility
    @DatabaseField
    private Visibility visibility;
    // User
    @DatabaseField(foreign = true)
    private User user;


    /*
     * Getters & Setters
     */
    public Activity() {
    }

    /**
     * Null until the database assigns a generated id on insert.
     */
    @Override
    public Integer getId() {
        return this.id;
    }

    protected void setId(Integer id) {
        this.id = id;
    }

    /**
     * Public int overload of the protected Integer setter; the value is autoboxed.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The stored Long is unboxed to a primitive long.
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Equal when same object, when both ids are the same reference (including both null) or when
     * the ids are equal by value. So two unsaved activities with null ids compare equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof Activity) {
            if (o == this) {
                result = true;
            } else if (((Activity) o).getId() == this.id
                    || (this.id != null && this.id.equals(((Activity) o).getId()))) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals treating two null-id
        // activities as equal.
        return id == null ? 0 : id.hashCode();
    }

    /*
     * Dirty bit
     */
    private boolean mIsDirty = false;

    /**
     * Not a database column, so a reloaded Activity always starts clean.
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
}
