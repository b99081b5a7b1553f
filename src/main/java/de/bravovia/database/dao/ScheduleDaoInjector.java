/*
 * Dagger members injector that assigns the schedules field of a ScheduleDao, getting the value
 * from its provider each time injectMembers runs; the static injectDao does the assignment itself
 * and needs no provider.
 */
package de.bravovia.database.dao;

import de.bravovia.database.Schedule;
import app.net.codec.ValueMapper;

public final class ScheduleDaoInjector implements dagger.MembersInjector<ScheduleDao> {
    private final javax.inject.Provider<ValueMapper<Schedule>> schedulesProvider;
    public ScheduleDaoInjector(javax.inject.Provider<ValueMapper<Schedule>> schedulesProvider) {
        this.schedulesProvider = schedulesProvider;
    }
    @Override
    public void injectMembers(ScheduleDao instance) {
        injectDao(instance, schedulesProvider.get());
    }
    public static void injectDao(ScheduleDao instance, ValueMapper<Schedule> valueMapper) {
        instance.schedules = valueMapper;
    }
}
