/*
 * Dagger members injector for RepetitionDao: injectMembers fetches a mapper from the provider on
 * each call and hands it to the static injectDao, which assigns the package-private repetitions
 * field read by getCache.
 */
package de.bravovia.database.dao;

import de.bravovia.database.Repetition;
import app.net.codec.ValueMapper;

public final class RepetitionDaoInjector implements dagger.MembersInjector<RepetitionDao> {
    private final javax.inject.Provider<ValueMapper<Repetition>> repetitionsProvider;
    public RepetitionDaoInjector(javax.inject.Provider<ValueMapper<Repetition>> repetitionsProvider) {
        this.repetitionsProvider = repetitionsProvider;
    }
    @Override
    public void injectMembers(RepetitionDao instance) {
        injectDao(instance, repetitionsProvider.get());
    }
    public static void injectDao(RepetitionDao instance, ValueMapper<Repetition> valueMapper) {
        instance.repetitions = valueMapper;
    }
}
