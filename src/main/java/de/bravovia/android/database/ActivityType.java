package de.bravovia.android.database;

/**
 * Broad types which define the type of an activity.
 */
public enum ActivityType {
    /**
     * Both Activity fields typed as this enum are persisted by ORMLite. Renaming or removing a
     * constant affects how stored rows map back.
     */
    WORKOUT_START,
    WORKOUT_END;
}
