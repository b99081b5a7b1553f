package de.bravovia.database.dao;

import de.bravovia.database.Sensor;
import app.net.codec.ValueMapper;

/**
 * Fills the field that getCache returns; before this runs it is null.
 */
public final class SensorDaoInjector implements d.b_2<SensorDao> {
    public static void injectDao(SensorDao instance, ValueMapper<Sensor> valueMapper) {
        instance.sensors = valueMapper;
    }
}
