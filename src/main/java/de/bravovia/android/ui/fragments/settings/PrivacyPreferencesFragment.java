/*
 * Privacy settings screen: it only names its screen, title and preference XML, and takes loading,
 * storage and change updates from BasePreferenceFragment.
 */
package de.bravovia.android.ui.fragments.settings;

import de.bravovia.android.R;
import de.bravovia.android.ui.Screen;

public class PrivacyPreferencesFragment extends BasePreferenceFragment {
    @Override
    public Screen getScreen() {
        return Screen.SETTINGS_PRIVACY;
    }

    @Override int getTitleRes() {
        return R.string.pref_privacy_title;
    }

    @Override int getPreferencesResId() {
        return R.xml.preferences_privacy;
    }
}
