/*
 * ORMLite table of PlatformLog entries for Address objects, each created from an address and a
 * LogType.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class AddressLog extends PlatformLog<Address> {

    public AddressLog() {
    }

    public AddressLog(Address entity, LogType type) {
        super(entity, type);
    }
}
