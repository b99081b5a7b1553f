/*
 * Dagger members injector for SubBodySegmentDao: injectMembers takes a mapper from the provider on
 * each call and passes it to the static injectDao, which assigns the package-private
 * subBodySegments field that getCache returns.
 */
package de.bravovia.database.dao;

import de.bravovia.database.SubBodySegment;
import app.net.codec.ValueMapper;

public final class SubBodySegmentDaoInjector implements dagger.MembersInjector<SubBodySegmentDao> {
    private final javax.inject.Provider<ValueMapper<SubBodySegment>> subBodySegmentsProvider;
    public SubBodySegmentDaoInjector(javax.inject.Provider<ValueMapper<SubBodySegment>> subBodySegmentsProvider) {
        this.subBodySegmentsProvider = subBodySegmentsProvider;
    }
    @Override
    public void injectMembers(SubBodySegmentDao instance) {
        injectDao(instance, subBodySegmentsProvider.get());
    }
    public static void injectDao(SubBodySegmentDao instance, ValueMapper<SubBodySegment> valueMapper) {
        instance.subBodySegments = valueMapper;
    }
}
