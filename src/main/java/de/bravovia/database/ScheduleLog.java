/*
 * Log-table row for Schedule entries, built from an entity and a LogType by PlatformLog.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class ScheduleLog extends PlatformLog<Schedule> {

	public ScheduleLog() {
		super();
	}

	public ScheduleLog(Schedule entity, LogType type) {
		super(entity, type);
	}

}
