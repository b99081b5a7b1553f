/*
 * Dagger members injector for SensorPositionDao: each injectMembers call asks the provider for a
 * mapper and passes it to the static injectDao, which stores it in the package-private
 * sensorPositions field that getCache returns.
 */
package de.bravovia.database.dao;

import de.bravovia.database.SensorPosition;
import app.net.codec.ValueMapper;

public final class SensorPositionDaoInjector implements dagger.MembersInjector<SensorPositionDao> {
    private final javax.inject.Provider<ValueMapper<SensorPosition>> sensorPositionsProvider;
    public SensorPositionDaoInjector(javax.inject.Provider<ValueMapper<SensorPosition>> sensorPositionsProvider) {
        this.sensorPositionsProvider = sensorPositionsProvider;
    }
    @Override
    public void injectMembers(SensorPositionDao instance) {
        injectDao(instance, sensorPositionsProvider.get());
    }
    public static void injectDao(SensorPositionDao instance, ValueMapper<SensorPosition> valueMapper) {
        instance.sensorPositions = valueMapper;
    }
}
