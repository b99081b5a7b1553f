/*
 * Log entry tied to an Exercise; the no-argument constructor serves ORMLite's reflective
 * construction, the other passes straight to PlatformLog.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class ExerciseLog extends PlatformLog<Exercise> {
	
	public ExerciseLog() { super();	}
	public ExerciseLog(Exercise reference, LogType logType) {
		super(reference, logType);
	}

	
}
