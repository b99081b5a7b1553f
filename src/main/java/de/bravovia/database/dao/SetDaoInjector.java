package de.bravovia.database.dao;

import de.bravovia.database.Set;
import app.net.codec.ValueMapper;

/**
 * Fills the field that getCache returns; before this runs it is null.
 */
public final class SetDaoInjector implements d.b_2<SetDao> {
    public static void injectDao(SetDao instance, ValueMapper<Set> valueMapper) {
        instance.sets = valueMapper;
    }
}
