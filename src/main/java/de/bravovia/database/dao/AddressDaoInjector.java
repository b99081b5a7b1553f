package de.bravovia.database.dao;

import de.bravovia.database.Address;
import app.net.codec.ValueMapper;

/**
 * Fills the field that getCache returns; before this runs it is null.
 */
public final class AddressDaoInjector implements d.b_2<AddressDao> {
    public static void injectDao(AddressDao instance, ValueMapper<Address> valueMapper) {
        instance.addresses = valueMapper;
    }
}
