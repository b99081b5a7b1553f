/*
 * Dagger members injector that fills the addresses field of an AddressDao with a value fetched
 * from its provider on each injectMembers call; injectDao performs the bare assignment and can be
 * called statically.
 */
package de.bravovia.database.dao;

import de.bravovia.database.Address;
import app.net.codec.ValueMapper;

public final class AddressDaoInjector implements dagger.MembersInjector<AddressDao> {
    private final javax.inject.Provider<ValueMapper<Address>> addressesProvider;
    public AddressDaoInjector(javax.inject.Provider<ValueMapper<Address>> addressesProvider) {
        this.addressesProvider = addressesProvider;
    }
    @Override
    public void injectMembers(AddressDao instance) {
        injectDao(instance, addressesProvider.get());
    }
    public static void injectDao(AddressDao instance, ValueMapper<Address> valueMapper) {
        instance.addresses = valueMapper;
    }
}
