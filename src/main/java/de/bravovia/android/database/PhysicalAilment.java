/*
 * Maps a named ailment row tied by foreign key to one Anamnese, with a database-generated id that
 * alone drives equality and hashing, plus an unpersisted dirty flag.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PhysicalAilment implements DaoInterface<Long> {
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

	protected void setId(Long id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof PhysicalAilment) {
			if (o == this) {
				result = true;
			} else {
				// Compares ids by value after unboxing; instances still at id 0 compare equal.
				if (((PhysicalAilment) o).getId() == id) {
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		return (int) id ^ (int) (id >> 32);
	}

	/**
	 * Carries no annotation, so ORMLite ignores it; it starts false.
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
