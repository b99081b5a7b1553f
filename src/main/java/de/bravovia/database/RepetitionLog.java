/*
 * Log-table row for Repetition entries, built from an entity and a LogType by PlatformLog.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class RepetitionLog extends PlatformLog<Repetition> {

	public RepetitionLog() {
		super();
	}

	public RepetitionLog(Repetition entity, LogType type) {
		super(entity, type);
	}

}
