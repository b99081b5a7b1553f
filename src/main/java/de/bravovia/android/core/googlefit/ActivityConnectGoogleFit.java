/*
 * Screen for connecting or disconnecting the Google Fit client. onCreate reads the optional
 * connect-state extra and the stored enabled flag, then shows either the connect or the disconnect
 * button. It attaches the client fragment only when Fit is enabled and the state is not
 * UNAUTHORIZED. The click listeners and the disconnect task work on the package-private view and
 * client fields. Each result message goes to showResultMessage, and its snackbar callback finishes
 * the activity once the message is dismissed.
 */
package de.bravovia.android.core.googlefit;

import de.bravovia.android.R;
import android.os.Bundle;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;

import de.bravovia.android.app.LayoutIds;
import de.bravovia.android.app.StringIds;
import de.bravovia.android.app.ViewIds;
import de.bravovia.android.activity.AbstractBravoviaActivity;

public class ActivityConnectGoogleFit extends AbstractBravoviaActivity implements
        GoogleFitClient.GoogleFitClientCallbacks, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Null until attachClient runs, either in onCreate or from the connect button.
     * DisconnectClickListener uses null to choose between only clearing the flag and actually
     * revoking access.
     */
    GoogleFitClient fitClient;
    private FitConnectState connectState = FitConnectState.UNKNOWN;
    /**
     * Snapshot of the stored flag taken at creation. onConnectionFailed uses it to tell a failed
     * connect from an ended connection.
     */
    boolean connected;
    View connectButton;
    View disconnectButton;
    View progressView;
    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_connect_google_fit);
        // When the extra is absent, the field keeps UNKNOWN.
        FitConnectState connectState = (FitConnectState) getIntent().getSerializableExtra("FIT_CONNECT_STATE");
        if (connectState != null) {
            this.connectState = connectState;
        }
        connected = settings.isGoogleFitEnabled();
        progressView = findViewById(ViewIds.progress_connect_google_fit);
        progressView.setVisibility(View.GONE);
        connectButton = findViewById(ViewIds.btn_connect_google_fit);
        connectButton.setOnClickListener(new ConnectClickListener(this));

        disconnectButton = findViewById(ViewIds.btn_disconnect_google_fit);
        disconnectButton.setOnClickListener(new DisconnectClickListener(this));
        descriptionView = (TextView) findViewById(ViewIds.googlefit_connect_description);
        // UNAUTHORIZED comes from the cancel dialog's negative button. Skipping the attach means
        // the fragment never resumes, so no permission check or reconnect starts. With Fit still
        // enabled, Disconnect then only clears the flag.
        if (connected && this.connectState != FitConnectState.UNAUTHORIZED) {
            fitClient = GoogleFitClient.Builder.attachClient(this);
        }
        if (connected) {
            descriptionView.setText(StringIds.connect_google_fit_keep_connected_benefits);
            connectButton.setVisibility(View.GONE);
            disconnectButton.setVisibility(View.VISIBLE);
        } else {
            disconnectButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnected() {
        progressView.setVisibility(View.GONE);
        // Only a first connection writes the flag and shows the message. If Fit was already
        // enabled, nothing is shown and the screen stays open.
        if (!settings.isGoogleFitEnabled()) {
            showResultMessage(true, true);
            settings.setGoogleFitConnected(true);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        progressView.setVisibility(View.GONE);
        // Only an enabled state combined with error code 13 counts as a successful disconnect.
        // Every other failure, for example code 13 while not yet enabled, shows the connect-failed
        // text.
        if (connected && connectionResult.getErrorCode() == 13) {
            settings.setGoogleFitConnected(false);
            showResultMessage(false, true);
        } else {
            showResultMessage(true, false);
        }
    }


    /**
     * Maps the two flags to one of four texts. For example, (false, true) selects disconnect
     * success. Because SnackbarFinishCallback finishes the activity on dismissal, every result
     * message also ends the screen.
     */
    final void showResultMessage(boolean connect, boolean success) {
        int resultText;
        if (connect) {
            if (success) {
                resultText = StringIds.connect_google_fit_success;
            } else {
                resultText = StringIds.connect_google_fit_failed;
            }
        } else {
            if (success) {
                resultText = StringIds.disconnect_google_fit_success;
            } else {
                resultText = StringIds.disconnect_google_fit_failed;
            }
        }
        Snackbar bar = Snackbar.make(findViewById(android.R.id.content), resultText, BaseTransientBottomBar.LENGTH_SHORT);
        bar.addCallback(new SnackbarFinishCallback(this));
        bar.show();
    }

    public enum FitConnectState {UNKNOWN, AUTHORIZED, UNAUTHORIZED}
}
