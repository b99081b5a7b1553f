package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An equipment owned by a company in the old schema (Company.getEquipment,
 * Equipment.getCompanyEquipment, Configuration and GymEquipment point at it).
 */
@DatabaseTable
public class CompanyEquipment implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(foreign = true)
	private Company company;

	@DatabaseField(foreign = true)
	private Equipment equipment;

	public CompanyEquipment() {
	}

	@Override
	public Long getId() {
		return this.id;
	}

	public Company getCompany() {
		return this.company;
	}

	public Equipment getEquipment() {
		return this.equipment;
	}
}
