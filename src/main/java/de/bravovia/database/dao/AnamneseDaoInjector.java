package de.bravovia.database.dao;

import de.bravovia.database.Anamnese;
import app.net.codec.ValueMapper;

/**
 * Fills the field that getCache returns; before this runs it is null.
 */
public final class AnamneseDaoInjector implements d.b_2<AnamneseDao> {
    public static void injectDao(AnamneseDao instance, ValueMapper<Anamnese> valueMapper) {
        instance.anamneses = valueMapper;
    }
}
