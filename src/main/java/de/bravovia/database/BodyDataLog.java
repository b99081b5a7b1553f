/*
 * Log entry bound to BodyData, passing the measurement and its LogType straight to the generic
 * PlatformLog constructor.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class BodyDataLog extends PlatformLog<BodyData> {

	public BodyDataLog() {
	}

	public BodyDataLog(BodyData bodyData, LogType type) {
		super(bodyData, type);
	}

}
