/*
 * Retained headless fragment that wraps a lazily created GoogleFitClientImpl and owns the connect
 * flow for its host activity. onResume checks the body sensors permission and requests it, with a
 * rationale snackbar when needed. A grant leads to connectAfterPermission, which creates the inner
 * client, registers the fragment as its listener, connects, and wakes threads blocked in
 * waitForClient. Failures reported by the inner client come back here: resolvable ones start a
 * resolution intent with request code 1001, other errors show the Play services dialog, and
 * CANCELED goes to the fragment's own listeners. The blocking data calls wait up to one second for
 * the inner client.
 */
package de.bravovia.android.core.googlefit;

import de.bravovia.android.R;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.SessionReadResult;

import de.bravovia.android.app.StringIds;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Workout;

import java.util.LinkedList;
import java.util.List;


public class GoogleFitClientFragment extends Fragment implements GoogleFitClient, ActivityCompat.OnRequestPermissionsResultCallback, GoogleFitClient.GoogleFitClientCallbacks{
    /**
     * Null until connectAfterPermission first runs. Until then, most delegating methods do nothing
     * or return null or false.
     */
    GoogleFitClientBase fitClient;
    /**
     * Tag that getOrAddFragment uses to find the one instance per activity; it is also the log
     * tag.
     */
    public static final String TAG =
            "de.bravovia.android.core.googlefit.GoogleFitClientFragmentImpl";

    /**
     * The fragment's own listeners, such as the connect screen, kept separate from the inner
     * client's list. The inner client notifies this fragment, which forwards onConnected to every
     * entry but forwards failures only in the CANCELED case.
     */
    private List<GoogleFitClient.GoogleFitClientCallbacks> callbacks = new LinkedList();

    /**
     * Set by release, after which connectAfterPermission no longer creates or connects a client.
     */
    private boolean finishing;
    /**
     * Set on permission denial and on every handled connection failure. The next onResume then
     * skips one connect attempt and clears it, so returning from the permission prompt or
     * resolution screen does not retry at once.
     */
    private boolean permissionDenied = false;
    public GoogleFitClientFragment() {
        // The instance survives host recreation, so fitClient, the flags and the listener list
        // persist across configuration changes.
        setRetainInstance(true);
    }

    /**
     * True while a resolution intent or error dialog is pending. onConnectionFailed ignores
     * failures until onActivityResult, the dialog's onDismiss, or a failed show clears it.
     */
    private boolean resolvingError = false;

    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        // Passed through arguments so that a recreated dialog can still read the code in
        // onCreateDialog.
        args.putInt("dialog_error", errorCode);
        dialogFragment.setArguments(args);
        try {
            // Throws IllegalStateException once the host state is saved. The dialog is then
            // skipped, the trace is printed and resolvingError is cleared.
            dialogFragment.show(getFragmentManager(), "errordialog");
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            resolvingError = false;
        }
    }

    /**
     * A fragment to display an error dialog.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        /**
         * Public no-argument constructor the framework uses when it re-instantiates the dialog
         * fragment.
         */
        public ErrorDialogFragment() { }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt("dialog_error");
            // Uses the same request code 1001 that onConnectionFailed and onActivityResult use for
            // resolution.
            return GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, 1001);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Looks the fragment up without adding it, then clears the flag so the next failure is
            // handled again.
            GoogleFitClientFragment fitClientFragment = getOrAddFragment(getActivity(), false);
            fitClientFragment.clearResolvingError();
        }
    }

    /**
     * Order matters: the client is created and registered before connectClient, so its first
     * events reach this fragment. notify must run inside the monitor to wake a thread sleeping in
     * waitForClient.
     */
    private void connectAfterPermission() {
        if (!finishing) {
            if (fitClient == null) {
                fitClient = new GoogleFitClientImpl();
                fitClient.addCallbacks(this);
            }
            // Runs on every call, for example on every onResume while the permission is granted,
            // not only the first time.
            fitClient.connectClient();
            synchronized (this) {
                notify();
            }
        }
    }

    /** Request code for Body Sensor permission */
    public static final int REQUEST_PERMISSION_BODY_SENSORS = 34;

    private void requestBodySensorsPermission() {

        // True when the user denied the permission before without choosing not to be asked again.
        // In that case the request waits for the snackbar's OK, and with no activity nothing is
        // shown or requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.BODY_SENSORS)) {

            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            AppLog.info(TAG, "Displaying permission rationale to provide" +
                    " additional context.");
            if (getActivity() != null) {
                Snackbar snackbar = Snackbar.make(
                        getActivity().findViewById(android.R.id.content),
                        StringIds.permission_rationale_body_sensors,
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(
                        android.R.string.ok,
                        new PermissionRequestClickListener(this)
                );
                snackbar.show();
            }
        } else {
            // Body sensors permission has not been granted yet. Request it directly.
            AppLog.info(TAG, "Requesting permission");
            // Requested on the fragment rather than the activity, so the result arrives in this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.BODY_SENSORS},
                    REQUEST_PERMISSION_BODY_SENSORS);
        }
    }

    /**
     * Made for blocking synchronous API data retrieval with multithreading support.
     */
    private void waitForClient() {
        // Waits once, for at most 1000 ms, and returns early when connectAfterPermission calls
        // notify. Callers check fitClient again afterwards, so a timeout yields null or false
        // instead of an exception. An interrupt ends the wait early and is only printed. It blocks
        // the caller, so DisconnectTask calls it from doInBackground.
        synchronized (this) {
            if (fitClient == null) {
                AppLog.debug(TAG, "getLastBodyWeight, client is null, waiting for client");
                try {
                    wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (fitClient != null) {
                    AppLog.debug(TAG, "getLastBodyWeight, became client available!");
                } else {
                    AppLog.debug(TAG, "No client found after 1000 ms");
                }
            }
        }
    }

    @Override
    public void stop() {
        // Does nothing before a client exists, and the same goes for connect and release.
        if (fitClient != null) fitClient.stop();
    }

    @Override
    public void removeCallbacks(GoogleFitClientCallbacks googleFitClientCallbacks) {
        callbacks.remove(googleFitClientCallbacks);
    }

    @Override
    public void release() {
        if (fitClient != null) fitClient.release();
        // Set after the inner client is released, so that no later permission grant builds a new
        // one.
        finishing = true;

        // Removing the fragment requires it to still be attached. The removal commits
        // asynchronously.
        if (isAdded()) {
            FragmentTransaction ft =
                    getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commit();
        }
    }

    @Override
    public void connect() {
        // Before the first permission-granted connect there is no inner client, so a retry from
        // the cancel dialog does nothing then.
        if (fitClient != null) fitClient.connect();
    }

    @Override
    public boolean revokeAccess() {

        // Blocking: if no client shows up within the wait, this returns false.
        waitForClient();
        // revoke access
        if (fitClient != null) return fitClient.revokeAccess();
        return false;
    }

    @Override
    public void onConnected() {
        // Reached through the inner client, where this fragment is registered. The event goes on
        // to every listener added through addCallbacks, for example the connect screen.
        for (GoogleFitClientCallbacks callback : callbacks) {
            callback.onConnected();
        }
    }


    @Override
    public void saveWorkout(Workout workout) {
        // Blocks like revokeAccess; after a timeout the workout is not saved.
        waitForClient();
        if (fitClient != null) fitClient.saveWorkout(workout);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code used when starting the resolution intent in onConnectionFailed.
        // Result codes other than OK and CANCELED only clear the flag.
        if (requestCode == 1001) {
            resolvingError = false;

            if (resultCode == Activity.RESULT_OK) {
                AppLog.debug(TAG, "Resolved Error, connecting again");
                // Assumes the inner client exists, because resolution only starts from a failure
                // it reported.
                fitClient.connect();
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // Sends a CANCELED result back through the inner client. It reaches
                // onConnectionFailed here, which has no resolution and code CANCELED, and is then
                // forwarded to the fragment's listeners.
                fitClient.notifyConnectionFailed(new ConnectionResult(ConnectionResult.CANCELED));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDetach() {
        // The retained fragment outlives its host, so the host is dropped from the listeners.
        callbacks.remove(getActivity());
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        AppLog.info(TAG, "onRequestPermissionResult");

        // An empty result means the prompt was dismissed; nothing more happens until the next
        // onResume. A denial sets permissionDenied so that the next resume does not ask again at
        // once, and the More action opens PermissionRationaleDialog.
        if (requestCode == REQUEST_PERMISSION_BODY_SENSORS) {
            if (grantResults.length <= 0) {
                AppLog.info(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted

                connectAfterPermission();
            } else {
                // Tell the user that the permission was denied.
                permissionDenied = true;
                if (getActivity() != null) {
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                            StringIds.permission_denied_rationale_body_sensors, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(
                            StringIds.snackbar_action_more,
                            new ShowRationaleClickListener(this)
                    );
                    snackbar.show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checking whether permission was denied by the user
        if (!permissionDenied) {
            // Runs on every resume that was not marked as denied, so a granted permission
            // reconnects each time.
            checkPermissionAndConnect();
        }
        // Making sure in next runs connection is attempted even if
        // permission accepted
        permissionDenied = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only reconnects an existing client; the first connect happens through onResume.
        if (fitClient != null) fitClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The host is dropped from the inner client's listeners, and the client is stopped while
        // the host is not visible; onStart connects it again.
        if (fitClient != null && getActivity() instanceof GoogleFitClientCallbacks) fitClient.removeCallbacks(
                (GoogleFitClientCallbacks) getActivity()
        );
        if (fitClient != null) fitClient.stop();
    }

    /**
     * Checks whether app has measurement data access permission and handles connecting
     */
    void checkPermissionAndConnect() {
        // Without the permission, the request goes out and the connect waits for a grant in
        // onRequestPermissionsResult.
        if (!GoogleFitClientBase.hasBodySensorsPermission()) {

            requestBodySensorsPermission();
            return;
        }
        connectAfterPermission();
    }

    public void clearResolvingError() {
        // Called from ErrorDialogFragment.onDismiss so that the next failure is handled again.
        resolvingError = false;
    }

    @Override
    public TimeStampedValue getFirstValue(DataReadResult dataReadResult) {
        // Does not wait for the client, unlike readData; returns null while none exists.
        return fitClient != null ? fitClient.getFirstValue(dataReadResult) : null;
    }

    @Override
    public void addCallbacks(GoogleFitClientCallbacks googleFitClientCallbacks) {
        // Duplicates are ignored, so repeated attachClient calls register an activity only once.
        if(!callbacks.contains(googleFitClientCallbacks))callbacks.add(googleFitClientCallbacks);
    }

    @Override
    public DataReadResult readData(long timeFrame) {
        // Blocks for up to 1000 ms; returns null if no client appears by then.
        waitForClient();
        return fitClient != null ? fitClient.readData(timeFrame) : null;
    }

    @Override
    public TimeStampedValue getLastValue(DataReadResult dataReadResult) {
        return fitClient != null ? fitClient.getLastValue(dataReadResult) : null;
    }

    @Override
    public SessionReadResult readSession(Session session) {
        waitForClient();
        // Blocks like readData and returns null after a timeout.
        return fitClient != null ? fitClient.readSession(session) : null;
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (resolvingError) {
            // Already attempting to resolve an error.
            return;
        }

        // Set so that the onResume after returning from resolution or the error dialog skips its
        // connect; onActivityResult handles the retry instead.
        permissionDenied = true;
        // When the fragment is detached, the failure is dropped with only permissionDenied set.
        if (isAdded()) {
            if (connectionResult.hasResolution()) {
                try {
                    // Set before the intent starts, so a failure arriving in the meantime is
                    // ignored.
                    resolvingError = true;
                    // Started on the fragment, so the result comes back to this fragment's
                    // onActivityResult with request code 1001.
                    startIntentSenderForResult(
                            connectionResult.getResolution().getIntentSender(),
                            1001, null, 0, 0, 0, null
                    );
                } catch (IntentSender.SendIntentException e) {
                    // If the redirect to the sign-in flow failed, retry connecting.
                    resolvingError = false;
                    fitClient.connect();
                }
            } else if (connectionResult.getErrorCode() != ConnectionResult.CANCELED) {
                resolvingError = true;
                // Generic google play services API error dialog
                showErrorDialog(connectionResult.getErrorCode());
            } else {
                // Notify listeners connecting failed
                for (GoogleFitClientCallbacks client : callbacks) {
                    // For example, the connect screen receives the CANCELED result here and shows
                    // its failure message.
                    client.onConnectionFailed(connectionResult);
                }
            }
        }
    }

    /**
     * Looks the fragment up by tag; with add false this may return null. A newly added fragment is
     * committed asynchronously, and its onResume then starts the permission check and connect.
     */
    public static GoogleFitClientFragment getOrAddFragment(FragmentActivity activity, boolean add) {
        GoogleFitClientFragment fitClientFragment;
        fitClientFragment = (GoogleFitClientFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TAG);
        if (fitClientFragment == null && add) {
            fitClientFragment = new GoogleFitClientFragment();
            FragmentTransaction ft =
                    activity.getSupportFragmentManager().beginTransaction();
            ft.add(fitClientFragment, GoogleFitClientFragment.TAG);
            ft.commit();
        }
        return fitClientFragment;
    }
}
