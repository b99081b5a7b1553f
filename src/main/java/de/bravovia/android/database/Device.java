package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A table of the old schema that DatabaseHelper creates, drops and recreates; nothing reads or
 * writes its rows.
 */
@DatabaseTable
public class Device implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	public Device() {
	}

	@Override
	public Long getId() {
		return this.id;
	}
}
