package de.bravovia.database.dao;

import de.bravovia.database.SubBodySegment;
import app.net.codec.ValueMapper;

/**
 * Fills the field that getCache returns; before this runs it is null.
 */
public final class SubBodySegmentDaoInjector implements d.b_2<SubBodySegmentDao> {
    public static void injectDao(SubBodySegmentDao instance, ValueMapper<SubBodySegment> valueMapper) {
        instance.subBodySegments = valueMapper;
    }
}
