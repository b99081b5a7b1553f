/*
 * Dagger members injector that stores a provider-supplied mapper into the package-private
 * cardioData field of a SetCardioDataDao; injectMembers fetches a value from the provider on each
 * call and delegates the assignment to the static injectDao.
 */
package de.bravovia.database.dao;

import de.bravovia.database.SetCardioData;
import app.net.codec.ValueMapper;

public final class SetCardioDataDaoInjector implements dagger.MembersInjector<SetCardioDataDao> {
    private final javax.inject.Provider<ValueMapper<SetCardioData>> cardioDataProvider;
    public SetCardioDataDaoInjector(javax.inject.Provider<ValueMapper<SetCardioData>> cardioDataProvider) {
        this.cardioDataProvider = cardioDataProvider;
    }
    @Override
    public void injectMembers(SetCardioDataDao instance) {
        injectDao(instance, cardioDataProvider.get());
    }
    public static void injectDao(SetCardioDataDao instance, ValueMapper<SetCardioData> valueMapper) {
        instance.cardioData = valueMapper;
    }
}
