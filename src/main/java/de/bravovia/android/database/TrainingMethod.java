/*
 * Stores one training method row with a database-generated id, a name and a link to an Anamnese
 * row, plus a dirty flag that is kept in memory and not stored.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TrainingMethod implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * This stays 0 until ORMLite inserts the row, so two unsaved methods compare equal under
	 * equals.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private String name;
	
	@DatabaseField(foreign = true)
	private Anamnese anamnese;
	
	private boolean mIsDirty = false;

	public TrainingMethod() {
		super();
	}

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

	protected void setId(final Long id) {

		this.id = id;

	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof TrainingMethod) {
			return o == this ? true
					: ((TrainingMethod) o).getId().longValue() == id ? true
							: false;
		}
		return false;

	}

	@Override
	public int hashCode() {

		return (int) id ^ (int) (id >> 32);

	}
	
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
