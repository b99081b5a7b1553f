/*
 * Log row pairing a Set with a LogType; ORMLite instantiates rows through the no-argument
 * constructor.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class SetLog extends PlatformLog<Set> {
	
	public SetLog() {
		super();
	}
	
	public SetLog(Set s, LogType logType) {
		super(s, logType);
	}

}
