/*
 * Log table for UserAccount entities. ORMLite needs the no-argument constructor to build rows, and
 * the other constructor forwards the entity and LogType.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class UserAccountLog extends PlatformLog<UserAccount>
{
    public UserAccountLog()
    {
        super();
    }
    public UserAccountLog(UserAccount entity, LogType logType)
    {
        super(entity, logType);
    }
}
