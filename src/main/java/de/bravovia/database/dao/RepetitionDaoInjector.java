package de.bravovia.database.dao;

import de.bravovia.database.Repetition;
import app.net.codec.ValueMapper;

/**
 * Fills the field that getCache returns; before this runs it is null.
 */
public final class RepetitionDaoInjector implements d.b_2<RepetitionDao> {
    public static void injectDao(RepetitionDao instance, ValueMapper<Repetition> valueMapper) {
        instance.repetitions = valueMapper;
    }
}
