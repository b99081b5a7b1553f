package de.bravovia.database;

import de.bravovia.android.R;

/**
 * Array resource ids of the database module.
 */
public final class ArrayResources
{
    /**
     * Resource ids can change between builds, so never persist these values.
     */
    public static final int error_json_codes = R.array.error_json_codes;
    public static final int training_goal_names = R.array.training_goal_names;
}
