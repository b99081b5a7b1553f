/*
 * Log row pairing a SetCardioData with a LogType; ORMLite builds loaded rows through the
 * no-argument constructor.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class SetCardioDataLog extends PlatformLog<SetCardioData> {

	public SetCardioDataLog() {
		super();
	}
	
	public SetCardioDataLog(SetCardioData data, LogType logType) {
		super(data, logType);
	}

}
