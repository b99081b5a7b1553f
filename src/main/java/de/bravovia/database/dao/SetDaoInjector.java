/*
 * Dagger members injector that sets the package-private sets field of a SetDao from its provider
 * on each injectMembers call, through the static injectDao.
 */
package de.bravovia.database.dao;

import de.bravovia.database.Set;
import app.net.codec.ValueMapper;

public final class SetDaoInjector implements dagger.MembersInjector<SetDao> {
    private final javax.inject.Provider<ValueMapper<Set>> setsProvider;
    public SetDaoInjector(javax.inject.Provider<ValueMapper<Set>> setsProvider) {
        this.setsProvider = setsProvider;
    }
    @Override
    public void injectMembers(SetDao instance) {
        injectDao(instance, setsProvider.get());
    }
    public static void injectDao(SetDao instance, ValueMapper<Set> valueMapper) {
        instance.sets = valueMapper;
    }
}
