/*
 * Log-table row for PlannedExercise entries, built from an entity and a LogType by PlatformLog.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class PlannedExerciseLog extends PlatformLog<PlannedExercise> {

	public PlannedExerciseLog() {
		super();
	}

	public PlannedExerciseLog(PlannedExercise entity, LogType type) {
		super(entity, type);
	}

}
