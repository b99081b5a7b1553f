/*
 * When the tutorial reset entry is clicked, this logs a settings click labelled
 * pref_reset_tutorials, resets the tutorials in the shared PrefManager, turns the next-exercise
 * overlay back on, and confirms with a long toast.
 */
package de.bravovia.android.ui.fragments.settings;

import android.support.v7.preference.Preference;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.analytics.ActionType;
import de.bravovia.android.analytics.AnalyticsEvent;

class ResetTutorialsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    ResetTutorialsPreferenceClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    final PreferencesFragment fragment;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.analytics.trackEventWithLabel(AnalyticsEvent.SETTINGS, ActionType.CLICK, "pref_reset_tutorials");
        fragment.prefStore.resetTutorials();
        fragment.prefStore.setShowNextExerciseOverlay(true);
        Toast.makeText(fragment.getActivity(), R.string.toast_tutorials_reactivated, Toast.LENGTH_LONG).show();
        // True marks the click as handled.
        return true;
    }
}
