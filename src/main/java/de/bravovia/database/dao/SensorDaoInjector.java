/*
 * Dagger members injector that fills the sensors field of a SensorDao from its provider on each
 * injectMembers call; injectDao is the static assignment it uses.
 */
package de.bravovia.database.dao;

import de.bravovia.database.Sensor;
import app.net.codec.ValueMapper;

public final class SensorDaoInjector implements dagger.MembersInjector<SensorDao> {
    private final javax.inject.Provider<ValueMapper<Sensor>> sensorsProvider;
    public SensorDaoInjector(javax.inject.Provider<ValueMapper<Sensor>> sensorsProvider) {
        this.sensorsProvider = sensorsProvider;
    }
    @Override
    public void injectMembers(SensorDao instance) {
        injectDao(instance, sensorsProvider.get());
    }
    public static void injectDao(SensorDao instance, ValueMapper<Sensor> valueMapper) {
        instance.sensors = valueMapper;
    }
}
