/*
 * Stores one named drug or medication entry as an ORMLite row, with a database-generated id,
 * linked to an Anamnese row by foreign key. toString yields the name. Equality and hash compare
 * only the id, and the dirty flag is kept in memory only.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Drogen und Medikamente
 */
@DatabaseTable
public class Drug implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(foreign = true)
	private Anamnese anamnese;

	@DatabaseField
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Long getId() {
		return id;
	}

	protected void setId(Long newId) {
		this.id = newId;
	}

	/**
	 * Returns the raw name, null until one is set or loaded.
	 */
	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Drug) {
			if (o == this) {
				result = true;
			} else if (((Drug) o).getId() == this.id) {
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
