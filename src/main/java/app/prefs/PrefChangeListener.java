package app.prefs;

import app.preference.type.PreferenceDefinition;

/**
 * Preferences change listener
 */
public interface PrefChangeListener {

    /**
     * Called when some preference has been changed
     * @param pb preference changed
     * @param newValue its new value
     */
    <T> void onPreferenceChanged(PreferenceDefinition<T> pb, T newValue);

}
