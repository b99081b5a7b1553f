/*
 * ORMLite table of PlatformLog entries for Anamnese objects, each created from an anamnese and a
 * LogType.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class AnamneseLog extends PlatformLog<Anamnese> {

    public AnamneseLog() {
    }

    public AnamneseLog(Anamnese entity, LogType type) {
        super(entity, type);
    }
}
