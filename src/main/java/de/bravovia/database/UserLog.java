/*
 * Log table for User entities. ORMLite uses the no-argument constructor, and the other constructor
 * passes the entity and LogType to PlatformLog.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class UserLog extends PlatformLog<User>
{
    public UserLog()
    {
        super();
    }
    public UserLog(User entity, LogType logType)
    {
        super(entity, logType);
    }
}
