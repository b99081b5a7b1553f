/*
 * Stores one string value as an ORMLite row linked to a parent Configuration row through a foreign
 * key, with an id the database assigns on insert. Equality and hash use only that id, and the
 * dirty flag is not a database field, so it lives only in memory.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ConfigurationValue implements DaoInterface<Long> {

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private String configValue;

	public String getConfigValue() {
		return this.configValue;
	}

	public void setConfigValue(String val) {
		this.configValue = val;
	}

	public Configuration getConfig() {
		return this.config;
	}

	public void setConfig(Configuration config) {
		this.config = config;
	}

	@DatabaseField(foreign = true)
	private Configuration config;

	private static final long serialVersionUID = 1L;

	@Override
	public Long getId() {
		return id;
	}

	protected void setId(Integer newId) {
		this.id = newId;
	}

	private boolean mIsDirty = false;

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ConfigurationValue) {
			if (o == this) {
				result = true;
			} else if (((ConfigurationValue) o).getId() == this.id) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR of its low and high 32 bits; an id of 5 gives 5 ^
		// 0 = 5.
		return (int) id ^ (int) (id >> 32);
	}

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
