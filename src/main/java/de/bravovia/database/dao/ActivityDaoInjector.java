/*
 * Dagger members injector that sets the package-private activities field of an ActivityDao, asking
 * its provider for a value on every injectMembers call; the static injectDao lets the same
 * assignment be done without a provider.
 */
package de.bravovia.database.dao;

import de.bravovia.database.Activity;
import app.net.codec.ValueMapper;

public final class ActivityDaoInjector implements dagger.MembersInjector<ActivityDao> {
    private final javax.inject.Provider<ValueMapper<Activity>> activitiesProvider;
    public ActivityDaoInjector(javax.inject.Provider<ValueMapper<Activity>> activitiesProvider) {
        this.activitiesProvider = activitiesProvider;
    }
    @Override
    public void injectMembers(ActivityDao instance) {
        injectDao(instance, activitiesProvider.get());
    }
    public static void injectDao(ActivityDao instance, ValueMapper<Activity> valueMapper) {
        instance.activities = valueMapper;
    }
}
