/*
 * Asks the user to log in again when their credentials have expired. The content view shows the
 * stored email account id read-only, a password field, and a Facebook block that is visible only
 * when a Facebook account is linked; its buttons hand off to separate listeners that call
 * ServerConnector or the Facebook SDK. Between onStart and onStop the fragment is registered with
 * ServerConnector as a TaskLifecycleListener, and onResultReceived, onFinish and onCancel each
 * clear the password. The single dialog button logs the user out.
 */
package de.bravovia.android.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import app.api.error.ErrorCode;
import e.a.a.ui.dialog.BaseDialogFragment;
import app.image.loader.ServerConnector;
import app.sync.callbacks.TaskLifecycleListener;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.database.UserAccount;
import de.bravovia.database.enums.AccountType;

public class ConfirmCredentialsDialog extends BaseDialogFragment implements TaskLifecycleListener {

    public static final String TAG = "de.bravovia.android.ui.dialogs.ConfirmCredentialsDialog";
    /**
     * Registered with the LoginManager on each Facebook button click; it reports a mismatched
     * Facebook user back through showError.
     */
    FacebookCallback<LoginResult> facebookCallback = new FacebookLoginCallback(this);
    EditText emailField;
    TextView passwordField;
    private TextView errorText;


    private View createContentView() {
        final UserManager userManager = UserManager.getInstance();
        final View        content     = View.inflate(getContext(), R.layout.confirm_credentials_dialog_content, null);

        errorText = (TextView) content.findViewById(R.id.error_text);

        emailField = (EditText) content.findViewById(R.id.account_login_text_email);
        // No keyboard opens for this field, yet its text is still read by EmailLoginClickListener
        // when logging in.
        emailField.setInputType(InputType.TYPE_NULL);
        emailField.setTextIsSelectable(false);
        emailField.setFocusable(false);
        // do not allow the user to modify its connected email

        passwordField = (TextView) content.findViewById(R.id.account_login_text_password);

        final UserAccount emailAccount = userManager.findAccount(AccountType.EMAIL);
        // Without an email account the field stays empty, and an email login then sends an empty
        // address.
        if (emailAccount != null) {
            emailField.setText(emailAccount.getAccountId());
        }


        final UserAccount fbAccount = userManager.findAccount(AccountType.FACEBOOK);
        content.findViewById(R.id.fb_login_container).setVisibility(fbAccount == null ? View.GONE : View.VISIBLE);

        //login options initialisation
        content.findViewById(R.id.account_login_facebook).setOnClickListener(new FacebookLoginClickListener(this));
        content.findViewById(R.id.account_login_forgot_password).setOnClickListener(new ForgotPasswordClickListener(this));
        content.findViewById(R.id.account_button_login).setOnClickListener(new EmailLoginClickListener(this));


        return content;
    }



    private void clearPassword() {
        passwordField.setText(null);
    }

    @Override
    public void onFinish() {
        clearPassword();
    }

    @Override
    public void onCancel() {
        // Besides clearing the password, cancel resets the wrong-credentials flag through
        // component and closes the dialog; dismissing with state loss lets this run even after the
        // state was saved.
        clearPassword();
        component.setWrongCredentials(false);
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        setCancelable(false);
        final AlertDialog.Builder builder     = new AlertDialog.Builder(getContext());
        final UserManager         userManager = UserManager.getInstance();
        builder.setView(createContentView());
        builder.setTitle("Your credentials have expired, login again to continue");


        builder.setNegativeButton("Logout", new ConfirmCredentialsLogoutListener(this, userManager));

        return builder.create();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is undone in onStop, so results arriving while the dialog is stopped are
        // not delivered to it.
        ServerConnector.getInstance().addFirmwareListener(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        ServerConnector.getInstance().removeFirmwareListener(this);
    }

    /**
     * Shows the message of the received error code.
     */
    @Override
    public void onResultReceived(ErrorCode errorCode) {
        clearPassword();
        // The activity is needed to resolve the error text; when the fragment is detached the
        // password is still cleared but no error is shown.
        if (getActivity() != null) {
            showError(errorCode.getMessage(getActivity()));
        }
    }

    final void showError(final String error) {
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
    }


}
