package de.bravovia.database.dao;

import de.bravovia.database.SensorPosition;
import app.net.codec.ValueMapper;

/**
 * Fills the field that getCache returns; before this runs it is null.
 */
public final class SensorPositionDaoInjector implements d.b_2<SensorPositionDao> {
    public static void injectDao(SensorPositionDao instance, ValueMapper<SensorPosition> valueMapper) {
        instance.sensorPositions = valueMapper;
    }
}
