/*
 * Log-table row for a Preference change that records the preference's key as its reference,
 * because BaseLog is typed here with a String identifier.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class PreferenceLog extends BaseLog<Preference, String> {

	/**
	 * Holds the preference key rather than a numeric id; it is filled only by the two-argument
	 * constructor.
	 */
	@DatabaseField(columnName = "platformID")
	private String platformID;

	public PreferenceLog() {
		super();
	}

	public PreferenceLog(Preference entity, LogType type) {
		super(entity, type);
		// The key is read through getKey, so a null key leaves platformID null.
		setPlatformID(entity.getKey());
	}

	public String getReferencedPlatformID() {
		return platformID;
	}

	protected void setPlatformID(String platformID) {
		this.platformID = platformID;
	}

}
