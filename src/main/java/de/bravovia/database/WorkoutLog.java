/*
 * Log table for Workout entities. ORMLite requires the no-argument constructor, and the other
 * constructor passes the entity and LogType to PlatformLog.
 */
package de.bravovia.database;

import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.enums.LogType;

@DatabaseTable
public class WorkoutLog extends PlatformLog<Workout>
{
    public WorkoutLog()
    {
        super();
    }
    public WorkoutLog(Workout entity, LogType logType)
    {
        super(entity, logType);
    }
}
