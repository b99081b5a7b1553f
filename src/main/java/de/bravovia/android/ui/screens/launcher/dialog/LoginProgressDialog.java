package de.bravovia.android.ui.screens.launcher.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;

import app.api.error.ErrorCode;
import app.image.loader.ServerConnector;
import app.sync.callbacks.LoginListener;
import app.sync.callbacks.TaskLifecycleListener;
import de.bravovia.android.R;
import de.bravovia.common.enums.LoginType;

/**
 * This class implements a progress dialog which is shown while an account is created or a login is running.
 * 
 * 
 */
public class LoginProgressDialog extends AppCompatDialogFragment implements
        TaskLifecycleListener,
        LoginListener {

    private int progressType;

    /**
     * Creates a new non-cancelable instance for the given progress type
     * (1 = account creation, 2 = login).
     */
    public static LoginProgressDialog newInstance(int whichInt) {
        final LoginProgressDialog loginProgressDialog = new LoginProgressDialog();
        Bundle args = new Bundle();
        args.putInt("type", whichInt);
        loginProgressDialog.setArguments(args);
        // Not cancelable: the dialog only closes through dismiss() in the listener callbacks or in
        // onResume.
        loginProgressDialog.setCancelable(false);
        return loginProgressDialog;
    }

    /**
     * Every completion, result, cancel or finish callback just closes the dialog, whichever task
     * sent it.
     */
    @Override
    public void onLogin(LoginType loginType) {
        dismiss();
    }

    @Override
    public void onResultReceived(ErrorCode errorCode) {
        dismiss();
    }

    /**
     * Creates the progress dialog; its message depends on the progress type.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Resources res = getResources();

        // Get the type of progress from the parameters
        progressType = getArguments().getInt("type");

        final ProgressDialog pdia = new ProgressDialog(getActivity());
        pdia.setTitle(res.getString(R.string.please_wait));

        // Any other type leaves the message unset, so only the title shows.
        switch (progressType) {
            case 1:

                pdia.setMessage(res.getString(R.string.account_creation_message));
                break;
            case 2:
                pdia.setMessage(res.getString(R.string.logging_in));
                break;
        }

        return pdia;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners are attached only while resumed, so callbacks sent while paused are not
        // received here.
        ServerConnector.getInstance().removeFirmwareListener(this);
        ServerConnector.getInstance().removeLoginListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are registered before the running checks, so a task ending right after the
        // check still reaches dismiss().
        ServerConnector.getInstance().addFirmwareListener(this);
        ServerConnector.getInstance().addLoginListener(this);

        // If there isn't any login currently running
        if (progressType == 1 && !ServerConnector.getInstance().isLoggingIn()) {
            // Type 1 closes when no login is running, type 2 when no sync is running; this catches
            // a task that ended while paused.
            dismiss();
        }
        // If there isn't any sync currently running
        if (progressType == 2 && !ServerConnector.getInstance().isSyncRunning()) {
            dismiss();
        }
    }

    @Override
    public void onFinish() {
        dismiss();
    }

    @Override
    public void onLoginResult(ErrorCode errorCode, LoginType loginType) {
        dismiss();

    }

    @Override
    public void onCancel() {
        dismiss();

    }

}
