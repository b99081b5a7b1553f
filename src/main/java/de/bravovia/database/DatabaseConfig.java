package de.bravovia.database;

import de.bravovia.android.R;

/**
 * Raw resource ids of the database module.
 */
public final class DatabaseConfig
{
    /**
     * ORMLite's table configuration of the entities, read by the helper instead of annotations.
     */
    public static final int ormlite_config = R.raw.ormlite_config;
}
