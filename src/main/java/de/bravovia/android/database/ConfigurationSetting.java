package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Represents configurationsettings.
 **/
@DatabaseTable
public class ConfigurationSetting implements DaoInterface<Integer> {

    // ~ Instance fields
    // ================================================================================================

    private static final long                         serialVersionUID = 3331804415162418148L;

    /**
     * Boxed id, null until the row is first saved.
     */
    @DatabaseField(generatedId = true)
    private Integer                                   id;

    /**
     * Each foreign field is stored as the id of the row it references.
     */
    @DatabaseField(foreign = true)
    private ConfigurationValue                        value;

    @DatabaseField(foreign = true)
    private ExerciseSpecification                     exerciseSpecification;

    @DatabaseField(foreign = true)
    private User              user;
    
    @DatabaseField
    private String description;

    /**
     * Creates a new empty {@link ConfigurationSetting} object.
     */
    public ConfigurationSetting() {
    }

    /**
     * Creates a new {@link ConfigurationSetting} instance with the assigned
     * {@link ConfigurationValue}.
     * 
     * @param value
     *            Referenced {@link ConfigurationValue} object
     */
    public ConfigurationSetting(final ConfigurationValue value) {
        this.value = value;
    }

    /**
     * Returns the {@link ConfigurationValue} object assigned to this instance.
     * 
     * @return Returns the {@link ConfigurationValue} object
     */
    public ConfigurationValue getValue() {
        return value;
    }

    /**
     * Sets the {@link ConfigurationValue} object.
     * 
     * @param value
     *            The {@link ConfigurationValue} object to set
     */
    public void setValue(final ConfigurationValue value) {
        this.value = value;
    }

    @Override
    public Integer getId() {
        return id;
    }

    protected void setId(final Integer id) {
        this.id = id;
    }

    /**
     * Returns the {@link ExerciseSpecification} object assigned to this
     * instance.
     * 
     * @return Returns the {@link ExerciseSpecification} object
     */
    public ExerciseSpecification getExerciseSpecification() {
        return exerciseSpecification;
    }

    /**
     * Sets the {@link ExerciseSpecification} object.
     * 
     * @param exerciseSpecification
     *            The {@link ExerciseSpecification} object to set
     */
    public void setExerciseSpecification(
            final ExerciseSpecification exerciseSpecification) {
        this.exerciseSpecification = exerciseSpecification;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(final User user) {
        this.user = user;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        // Unlike the long-id entities, ids compare with Integer.equals here, and two instances
        // whose ids are both null, meaning both unsaved, count as equal.
        if (o instanceof ConfigurationSetting) {
            if (o == this) {
                result = true;
            } else if (this.id == null ? ((ConfigurationSetting) o).getId() == null
                    : this.id.equals(((ConfigurationSetting) o).getId())) {
                result = true;
            }
        }

        return result;
    }
    
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
    
    /**
     * Not persisted; starts false for every loaded row.
     */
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
