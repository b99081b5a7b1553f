/*
 * Base for entities whose Long id is a database-generated primary key.
 */
package de.bravovia.database.entity;

import com.j256.ormlite.field.DatabaseField;

public abstract class IdEntity extends BaseEntity {
	
	/**
	 * Package-private and generated on insert, so it is 0 until the row is saved.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	long id;
	
	@Override
	public Long getId() {
		return this.id;
	}
}
