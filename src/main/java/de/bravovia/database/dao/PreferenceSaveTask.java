package de.bravovia.database.dao;

import de.bravovia.database.Preference;

import java.util.concurrent.Callable;

/**
 * Writes a preference and its log on the preference worker; returns the number of rows updated.
 */
class PreferenceSaveTask implements Callable<Integer> {
    final PreferenceDao owner;
    final Preference preference;

    PreferenceSaveTask(PreferenceDao owner, Preference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public Integer call() throws Exception {
        return owner.updateLogged(preference);
    }
}
