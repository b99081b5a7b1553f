/*
 * Main settings screen built on the shared base. It wires click handlers to the logout, about,
 * tutorial-reset and privacy entries, connects the sensor brightness widget to the sensor, and
 * hides one workout option. It also runs the logout: a confirmed logout sets synchronizing, the
 * next sync start shows a progress dialog, and the sync result logs the user out, deletes the
 * Firebase instance ID and returns to the starting screen. Preferences are synced with the server
 * on every start and again when the screen is destroyed.
 */
package de.bravovia.android.ui.fragments.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceCategory;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefKeys;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.dialogs.CleaningDatabaseDialog;
import de.bravovia.android.ui.screens.preferences.widget.SensorBrightnessPreference;
import de.bravovia.android.a.user.UserManager;
import app.api.error.ErrorCode;
import app.prefs.PrefChangeListener;
import e.a.a.ui.dialog.BaseDialogFragment;
import app.image.loader.ServerConnector;
import app.sync.callbacks.SyncCallback;

public class PreferencesFragment extends BasePreferenceFragment implements SyncCallback, PrefChangeListener {

    /**
     * Set only by the logout dialog's buttons. While true, the sync callbacks drive the logout;
     * otherwise syncs pass without it.
     */
    boolean synchronizing = false;

    AnalyticsReporter analytics;

    /**
     * Progress dialog shown during a logout sync; it is dismissed on the next sync result.
     */
    private CleaningDatabaseDialog synchronizingDialog;
    private void updateWorkoutPreference() {
        // Runs after each build of the preferences, including onRefresh. The workout category must
        // hold the prefAbortSetOnAxisExceeded option, which is then removed from this screen.
        PreferenceCategory pref = (PreferenceCategory) findPreference("pref_category_workout");
        pref.removePreference(findPreference(PrefKeys.prefAbortSetOnAxisExceeded.getName()));
    }

    static PreferencesFragment findPreferencesFragment(DialogFragment dialog) {
        // Dialogs shown through this fragment's child fragment manager have it as their parent.
        // Any other placement throws, so the method never returns null.
        Fragment fragment = dialog.getParentFragment();
        if (!(fragment instanceof PreferencesFragment)) {
            throw new RuntimeException("DialogFragment needs to be added to FragmentPreferences only");
        }
        return ((PreferencesFragment) fragment);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        updateWorkoutPreference();
    }

    @Override
    public Screen getScreen() {
        return Screen.SETTINGS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GlobalState.getInstance().getComponent().inject(this);
        super.onCreate(savedInstanceState);
        // These preferences exist here because super.onCreate has already built them through
        // onCreatePreferences.
        findPreference("pref_logout").setOnPreferenceClickListener(new LogoutPreferenceClickListener(this));
        findPreference("pref_about").setOnPreferenceClickListener(new AboutPreferenceClickListener(this));
        findPreference("pref_reset_tutorials").setOnPreferenceClickListener(new ResetTutorialsPreferenceClickListener(this));
        findPreference("pref_privacy_settings").setOnPreferenceClickListener(new PrivacyPreferenceClickListener(this));
        ((SensorBrightnessPreference) findPreference(PrefKeys.prefSensorBrightness.getName()))
                .setOnBrightnessChangedListener(new BrightnessChangedListener(this));
        // Registered for the fragment's whole life so that the logout sync started from the dialog
        // reaches it; removed again in onDestroy.
        ServerConnector.getInstance().addSyncCallback(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        ServerConnector.getInstance().removeSyncCallback(this);
        // Preferences are synced again once this screen is gone, as well as on every onStart.
        ServerConnector.getInstance().syncPrefs();
    }

    @Override public void onStart() {
        super.onStart();
        ServerConnector.getInstance().syncPrefs();
    }

    @Override int getTitleRes() {
        return R.string.title_activity_settings;
    }

    @Override int getPreferencesResId() {
        return R.xml.preferences;
    }

    @Override
    public void onSyncStarted() {
        // Only a sync started from the logout dialog shows progress.
        if (synchronizing) {
            synchronizingDialog = new CleaningDatabaseDialog();
            synchronizingDialog.show(getChildFragmentManager(), "SynchronizingDialog");
        }
    }

    @Override
    public void onSyncResult(ErrorCode result) {
        // Dismisses any earlier progress dialog on every result, whatever the error code.
        if (synchronizingDialog != null) synchronizingDialog.dismiss();
        // The logout goes ahead whatever error code the sync returns.
        if (synchronizing) {
            UserManager.getInstance().logOut2();

            // remove tokens by deleting the Firebase instance ID
            new DeleteInstanceIdThread(this).start();

            // Navigation happens only while the fragment is still attached; logout and instance ID
            // deletion run either way.
            if (isAdded()) {
                AppNavigationController.getInstance().navigateTo(Screen.STARTING);
                GlobalState.getInstance().setMainActivity(null);
            }
        }
    }

    protected void setSynchronizing(boolean synchronizing) {
        this.synchronizing = synchronizing;
    }

    /**
     * Must be shown through PreferencesFragment's child fragment manager. It listens for sync only
     * after Yes and unregisters on onSyncStarted.
     */
    public static class LogoutConfirmDialog extends BaseDialogFragment implements SyncCallback
    {
        /**
         * Creates a new dialog, passing the first name as an argument.
         */
        public static LogoutConfirmDialog newInstance(String firstName) {
            // The first name is kept in the arguments so it survives when the dialog is recreated,
            // for example after rotation.
            Bundle args = new Bundle();
            args.putString("firstName", firstName);
            LogoutConfirmDialog f = new LogoutConfirmDialog();
            f.setArguments(args);
            return f;
        }

        @Override public void onSyncStarted() {
            // Closes the confirmation once the sync has begun and the fragment's progress dialog
            // takes over.
            dismiss();
            ServerConnector.getInstance().removeSyncCallback(this);
        }

        /**
         * The sync result is handled by PreferencesFragment, not here.
         */
        @Override public void onSyncResult(ErrorCode result) {
        }

        @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
            String firstName = getArguments().getString("firstName");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The title is the logout label, a colon and the name.
            builder.setTitle(getResources().getString(R.string.action_logout) + ": " + firstName);
            builder.setMessage(getResources().getString(R.string.action_logout_message));
            builder.setPositiveButton(R.string.yes, new LogoutConfirmYesListener(this));
            builder.setNegativeButton(R.string.no, new LogoutConfirmNoListener(this));
            return builder.create();
        }
    }
}
