package de.bravovia.database.dao;

import de.bravovia.database.Preference;

import java.util.concurrent.Callable;

/**
 * Deletes a preference with a DELETED log on the preference worker; returns the number of rows
 * deleted.
 */
class PreferenceDeleteCountTask implements Callable<Integer> {
    final PreferenceDao owner;
    final Preference preference;

    PreferenceDeleteCountTask(PreferenceDao owner, Preference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public Integer call() throws Exception {
        return owner.remove(preference);
    }
}
