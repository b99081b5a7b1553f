/*
 * Stores one named disease entry as an ORMLite row, with a database-generated id, tied to an
 * Anamnese row by foreign key. toString yields the name. Equality and hash use only the id, and
 * the dirty flag is not a database field, so it lives in memory only.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Krankheiten des Benutzers
 */
@DatabaseTable
public class Diseas implements DaoInterface<Long> {

	@DatabaseField
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@DatabaseField(foreign = true)
	private Anamnese anamnese;

	@DatabaseField(generatedId = true)
	private long id;

	@Override
	public Long getId() {
		return id;
	}

	protected void setId(Integer newId) {
		this.id = newId;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Returns the raw name, which is null until one is set or loaded.
	 */
	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Diseas) {
			if (o == this) {
				result = true;
			} else if (((Diseas) o).getId() == this.id) {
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
		return this.mIsDirty;
	}

	public void setClean() {
		this.mIsDirty = false;
	}

	public void setDirty() {
		this.mIsDirty = true;
	}

}
