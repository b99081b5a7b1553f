package de.bravovia.database.dao;

import de.bravovia.database.Activity;
import app.net.codec.ValueMapper;

/**
 * Fills the field that getCache returns; before this runs it is null.
 */
public final class ActivityDaoInjector implements d.b_2<ActivityDao> {
    public static void injectDao(ActivityDao instance, ValueMapper<Activity> valueMapper) {
        instance.activities = valueMapper;
    }
}
