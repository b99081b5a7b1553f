/*
 * Handles No in the logout confirmation by clearing the settings fragment's synchronizing flag, so
 * a later sync shows no progress dialog and does not log out.
 */
package de.bravovia.android.ui.fragments.settings;

import android.content.DialogInterface;

class LogoutConfirmNoListener implements DialogInterface.OnClickListener {
    LogoutConfirmNoListener(PreferencesFragment.LogoutConfirmDialog dialog) {
        this.dialog = dialog;
    }

    final PreferencesFragment.LogoutConfirmDialog dialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Throws if the dialog was not shown as a child of PreferencesFragment.
        PreferencesFragment fragment = PreferencesFragment.findPreferencesFragment(this.dialog);
        if (fragment != null) {
            fragment.setSynchronizing(false);
        }
    }
}
