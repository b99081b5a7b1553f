package de.bravovia.database.dao;

import de.bravovia.database.SetCardioData;
import app.net.codec.ValueMapper;

/**
 * Fills the field that getCache returns; before this runs it is null.
 */
public final class SetCardioDataDaoInjector implements d.b_2<SetCardioDataDao> {
    public static void injectDao(SetCardioDataDao instance, ValueMapper<SetCardioData> valueMapper) {
        instance.cardioData = valueMapper;
    }
}
