/*
 * Dagger members injector that assigns the anamneses field of an AnamneseDao, taking the value
 * from its provider on each injectMembers call; the static injectDao does the assignment without a
 * provider.
 */
package de.bravovia.database.dao;

import de.bravovia.database.Anamnese;
import app.net.codec.ValueMapper;

public final class AnamneseDaoInjector implements dagger.MembersInjector<AnamneseDao> {
    private final javax.inject.Provider<ValueMapper<Anamnese>> anamnesesProvider;
    public AnamneseDaoInjector(javax.inject.Provider<ValueMapper<Anamnese>> anamnesesProvider) {
        this.anamnesesProvider = anamnesesProvider;
    }
    @Override
    public void injectMembers(AnamneseDao instance) {
        injectDao(instance, anamnesesProvider.get());
    }
    public static void injectDao(AnamneseDao instance, ValueMapper<Anamnese> valueMapper) {
        instance.anamneses = valueMapper;
    }
}
