package de.bravovia.database.dao;

import de.bravovia.database.Schedule;
import app.net.codec.ValueMapper;

/**
 * Fills the field that getCache returns; before this runs it is null.
 */
public final class ScheduleDaoInjector implements d.b_2<ScheduleDao> {
    public static void injectDao(ScheduleDao instance, ValueMapper<Schedule> valueMapper) {
        instance.schedules = valueMapper;
    }
}
