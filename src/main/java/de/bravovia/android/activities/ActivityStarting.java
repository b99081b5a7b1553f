/*
 * Runs the app's start screen, where a user signs in by email or Facebook, signs up for an email
 * or Facebook account, or starts a temporary account. If a login is already stored and a session
 * user exists, onCreate skips the UI and goes straight to an automatic login or to ActivityInit.
 * Otherwise setUpLayout builds a three-page intro pager with blurred overlays stacked in one
 * container: choose a signup method, accept the agreements, enter signup data, or log in. Button
 * handlers call AccountManager, which reports back through the callback methods here; every
 * successful path ends in startInitActivity, which starts ActivityInit and finishes this activity.
 * The selected loginType, the chosen birth date and the visible overlay are kept in fields and
 * saved across recreation.
 */
package de.bravovia.android.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import de.bravovia.android.AppConfig;
import de.bravovia.android.AppInfo;
import de.bravovia.android.ErrorCause;
import de.bravovia.android.ErrorCodes;
import app.util.AppVersion;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.SimpleViewPagerIndicator;
import de.bravovia.android.report.ErrorReportDialog;
import de.bravovia.android.backend.AccountManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.backend.AppPreferences;
import de.bravovia.android.backend.RegistrationIntentService;
import de.bravovia.android.backend.UserSession;
import de.bravovia.android.database.Sex;
import de.bravovia.android.database.User;
import de.bravovia.android.layout.AnimationFactory;
import de.bravovia.android.styling.ImageStyler;
import de.bravovia.enums.LoginType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the date listener for BirthDateDialog and as the pager listener for the page indicator.
 * It also receives the AccountManager callbacks for account creation, login and the Facebook
 * account check.
 */
public class ActivityStarting extends BaseActivity implements
        DatePickerDialog.OnDateSetListener, ViewPager.OnPageChangeListener, AccountManager.AccountCallback,
        AccountManager.LoginListener, AccountManager.FacebookLoginListener {

    private final static String TAG = ActivityStarting.class.getSimpleName();
    /**
     * Static so the static ErrorDialog can pass the cause on to ErrorReportDialog without holding
     * a reference to the activity; set just before showErrorDialog is called.
     */
    private static ErrorCause lastErrorCause;

    private AccountManager accountService;

    private GlobalState globalState;

    /**
     * Localised validation messages, loaded once in setUpLayout and shared by both readSignupForm
     * and readLoginForm.
     */
    private String emptyError, diffError, badError, dateError, regexError;

    private InputMethodManager inputMethod;

    private android.support.v4.view.ViewPager pager;
    private View pagerContainer;
    private ViewGroup overlayContainer;
    private ImageView blurredBackground;

    private View signupOverlay, signupDataOverlay, loginOverlay, agreementsOverlay;

    private EditText signupEmail, signupPassword, signupPasswordConfirm, signupFirstName, signupLastName,
            birthDateField, sexField;
    private TextView passwordHint;
    private EditText loginEmail, loginPassword;

    /**
     * Holds the last progress dialog shown for a create call, so the creation and failure
     * callbacks can dismiss it; stays null when no creation has been started from this instance.
     */
    private CreateAccountProgressDialog progressDialog;
    /**
     * Pager events arrive once at the activity and are fanned out to every StartingScreenFragment
     * registered here; addPageListener keeps entries unique.
     */
    private List<ViewPager.OnPageChangeListener> pageListeners = new LinkedList<ViewPager.OnPageChangeListener>();
    /**
     * All four overlays in insertion order: signup, signup data, login, agreements. showOverlay,
     * hideOverlays and getVisibleOverlay walk this list, so an overlay not added here is never
     * hidden or saved.
     */
    private List<View> overlays = new LinkedList<View>();

    /**
     * Long.MIN_VALUE marks "no date chosen yet"; readSignupForm rejects it and the birth date
     * picker then opens at the current time instead.
     */
    private long birthDate = Long.MIN_VALUE;

    /**
     * Chosen by the button that opened the agreements overlay and read by its Next button to pick
     * the next step; defaults to EMAIL and is saved across recreation.
     */
    private LoginType loginType = LoginType.EMAIL;
    /**
     * Restored overlay code from saved state: 1 agreements, 2 login, 3 signup, 4 signup data; 0
     * (no saved key) shows none.
     */
    private int currentOverlay;

    /**
     * Incremented in onCreate and used only in the debug log line.
     */
    private int instanceCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount += 1;
        // Asks the package manager whether the Facebook app is installed; the result goes into
        // AppConfig.facebookInstalled, which ShareAccountDialog reads to decide whether to offer a
        // share.
        try {
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            AppConfig.facebookInstalled = true;
        } catch (PackageManager.NameNotFoundException notFound) {
            AppConfig.facebookInstalled = false;
        }
        globalState = GlobalState.getInstance();
        AppLog.debug(TAG, "onCreate(), instances: " + instanceCount);
        // Check for Intent extra "goto"
        String activityToGoto = getIntent().getStringExtra("goto");
        // A "goto" extra is stored in GlobalState so the screen it names can be opened after
        // initialisation; it is kept even when the UI is skipped.
        if (activityToGoto != null) {
            AppLog.info(TAG, activityToGoto);
            GlobalState.getInstance().setGotoScreen(activityToGoto);
        }
        accountService = AccountManager.getInstance();
        inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Check if logged in
        if (AppPreferences.getLogin().equals("") || UserSession.getInstance().getUser() == null) {
            // The login UI is built only when no login is stored or no session user exists; either
            // one missing is enough.
            setUpLayout(savedInstanceState);
        } else {
            // We don't have to do that when using Temp
            if (AppVersion.isOnline() && !AppPreferences.getLoginType().equals(LoginType.TEMP)) {
                // Automatic login passes null login and password to AccountManager.login;
                // onLoginSuccess or onLoginFailed then continues. Offline or TEMP logins go
                // straight to ActivityInit with no network call.
                loginWithCredentials(null, null);
            } else {
                startInitActivity();
            }
        }
    }

    /**
     * Builds the full login UI. It is called from onCreate and again from the login failure and
     * session expiry paths, and each call replaces the content view and inflates the overlays
     * again.
     */
    private void setUpLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_starting_new);

        emptyError = getResources().getString(R.string.account_error_empty);
        diffError = getResources().getString(R.string.account_error_diff);
        badError = getResources().getString(R.string.account_error_bad);
        dateError = getResources().getString(R.string.account_error_date);
        regexError = getResources().getString(R.string.account_error_regex);

        // Keeps the callback manager in the inherited field so Facebook login and share results
        // can be routed to the callbacks registered with it.
        callbackManager = getCallbackManager();

        // Links facebookCallback to Facebook's LoginManager; without this the result of
        // logInWithReadPermissions from the agreements overlay would never reach
        // checkFacebookAccount.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

        StartingPagerAdapter adapter = new StartingPagerAdapter(getFragmentManager());

        pager = (android.support.v4.view.ViewPager) findViewById(R.id.pager);
        // Gets rid of the edge glow that appears when scrolling too far right or left
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.setAdapter(adapter);

        pagerContainer = findViewById(R.id.pager_container);

        // The indicator drives the pager and reports page changes to this activity, which forwards
        // them to the pages so their title text can follow the scroll.
        SimpleViewPagerIndicator indicator = (SimpleViewPagerIndicator) findViewById(R.id.page_indicator);
        indicator.setOnPageChangeListener(this);
        indicator.setBackground(null);
        indicator.setViewPager(pager);
        indicator.refresh();

        // OVERLAY
        overlayContainer = (ViewGroup) findViewById(R.id.overlay);

        // A click listener makes the container clickable, so taps on the blurred area are consumed
        // and do not reach the pager and buttons below.
        overlayContainer.setOnClickListener(noOpClickListener);
        overlayContainer.setVisibility(View.GONE);

        blurredBackground = (ImageView) findViewById(R.id.blurry_background);

        // All overlays are inflated into the same container and start hidden; their order here
        // sets their order in the overlays list.
        signupOverlay = createSignupOverlay(overlayContainer);
        overlays.add(signupOverlay);

        signupDataOverlay = createSignupDataOverlay(overlayContainer);
        overlays.add(signupDataOverlay);

        loginOverlay = createLoginOverlay(overlayContainer);
        overlays.add(loginOverlay);

        agreementsOverlay = createAgreementsOverlay(overlayContainer);
        overlays.add(agreementsOverlay);

        // The two start buttons open the signup or login overlay with animation and run the
        // overlay's tag task if one is set.
        Button signupButton = (Button) findViewById(R.id.starting_screen_signup_button);
        Button loginButton = (Button) findViewById(R.id.starting_screen_login_button);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverlay(signupOverlay, true);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverlay(loginOverlay, true);
            }
        });

        // Restores state written by onSaveInstanceState. The login type is always saved, so
        // valueOf receives a name; a missing overlay key reads as 0 and restores nothing.
        if (savedInstanceState != null) {
            birthDate = savedInstanceState.getLong("birthDate");
            currentOverlay = savedInstanceState.getInt("currentOverlay");
            loginType = LoginType.valueOf(savedInstanceState.getString("currentLoginType"));
        }

        // The restore waits for the first layout because showOverlay snapshots pagerContainer for
        // the blurred background.
        pagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout is done, so the saved overlay can be shown again
                pagerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                restoreOverlay();
            }
        });

        // Restore Dialog, or do nothing
        if (accountService.isCreatingAccount()) {
            // When the activity is recreated while AccountManager is still creating an account,
            // the progress dialog is shown again so the user still sees the wait state.
            progressDialog = new CreateAccountProgressDialog();
            try {
                progressDialog.show(getFragmentManager(), "CreateAccountProgressDialog");
            } catch (IllegalStateException e) {
                // Could occur when Dialog is creating after onSaveState() was called
                AppLog
                        .debug(TAG,
                                "Creating Dialog after StateSave has no effect, will be restored if needed when the Activity is restored");
            }
        }
    }

    /**
     * Maps the saved overlay code back to its view. It passes runTagTask false so the agreements
     * reset task does not clear the checkboxes while state is being restored.
     */
    private void restoreOverlay() {
        switch (currentOverlay) {
            case 1:
                showOverlay(agreementsOverlay, false, false);
                break;
            case 2:
                showOverlay(loginOverlay, false, false);
                break;
            case 3:
                showOverlay(signupOverlay, false, false);
                break;
            case 4:
                showOverlay(signupDataOverlay, false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Convenience form that always runs the overlay's tag task, as a fresh user action should.
     */
    private void showOverlay(View overlay, boolean animate) {
        showOverlay(overlay, animate, true);
    }

    /**
     * Shows an overlay on top.
     *
     * @param overlay    Overlay container to show
     * @param animate    Whether to animate the blur and show the overlay
     * @param runTagTask Set <code>true</code> if you want to run the Runnable which is set as "tag" of the overlay.
     *                   Set to <code>false</code>, if you only want to show the overlay.
     */
    private void showOverlay(View overlay, boolean animate, boolean runTagTask) {
        // Hiding every overlay first keeps only one overlay visible at a time, which
        // getVisibleOverlay and onSaveInstanceState depend on.
        for (View v : overlays) {
            v.setVisibility(View.GONE);
        }

        // Only the agreements overlay sets a Runnable tag; it unchecks terms and privacy and
        // checks the newsletter box each time the overlay is opened by a button.
        if (runTagTask && (overlay.getTag() != null && overlay.getTag() instanceof Runnable)) {
            ((Runnable) overlay.getTag()).run();
        }

        overlay.setVisibility(View.VISIBLE);

        overlayContainer.setVisibility(View.VISIBLE);

        // Create blurred background for the overlay
        // The pager's layer is turned off while the background is captured
        int layerType = pager.getLayerType();
        pager.setLayerType(View.LAYER_TYPE_NONE, null);
        blurredBackground.setImageBitmap(ImageStyler.blur(pagerContainer, true));
        // The previous layer type is restored right after the capture, so the pager keeps its
        // normal rendering mode.
        pager.setLayerType(layerType, null);

        if (animate) {
            Animation overlayShow = AnimationFactory.getInstance().overlayShow();
            overlayContainer.startAnimation(overlayShow);
            Animation backgroundAnimation = AnimationFactory.getInstance().backgroundShow();
            // Sets the background fade to the same duration as the overlay animation so the two
            // finish together.
            backgroundAnimation.setDuration(overlayShow.getDuration());
            blurredBackground.startAnimation(backgroundAnimation);
        }

        ImageStyler.release();
    }

    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // NO OP
        }
    };

    /**
     * Returns true when an overlay was open and has now been closed, which onBackPressed uses to
     * decide whether to leave the activity. The container animation and bitmap clearing run only
     * in that case. The flag argument is not read.
     */
    private boolean hideOverlays(boolean removeViews) {
        boolean openPopup = false;
        for (View v : overlays) {
            if (v.getVisibility() != View.GONE) {
                openPopup = true;
                v.setVisibility(View.GONE);
            }
        }
        if (openPopup) {
            overlayContainer.setVisibility(View.GONE);
            overlayContainer.startAnimation(AnimationFactory.getInstance().overlayHide());
            blurredBackground.setImageBitmap(null);
        }
        return openPopup;
    }

    /**
     * Inflates the signup data form, stores its fields for readSignupForm, and wires the birth
     * date picker, the sex picker and the confirm button that starts account creation.
     */
    private View createSignupDataOverlay(final ViewGroup container) {
        View overlay = getLayoutInflater().inflate(R.layout.account_overlay_signup_data, container, false);
        overlay.setVisibility(View.GONE);
        container.addView(overlay);

        final Button confirmButton = (Button) overlay.findViewById(R.id.account_button_confirm);

        signupEmail = (EditText) overlay.findViewById(R.id.account_signup_text_email);
        signupPassword = (EditText) overlay.findViewById(R.id.account_signup_text_password);
        signupPasswordConfirm = (EditText) overlay.findViewById(R.id.account_signup_text_password_confirm);
        birthDateField = (EditText) overlay.findViewById(R.id.account_signup_text_birthdate);
        signupFirstName = (EditText) overlay.findViewById(R.id.account_signup_text_firstname);
        signupLastName = (EditText) overlay.findViewById(R.id.account_signup_text_lastname);
        sexField = (EditText) overlay.findViewById(R.id.account_signup_text_sex);
        passwordHint = (TextView) overlay.findViewById(R.id.account_signup_text_password_hint);

        // Shows the password hint when the field gains focus while the hint is hidden; any other
        // focus change hides it.
        signupPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (passwordHint.getVisibility() == View.GONE && hasFocus) {
                    passwordHint.setVisibility(View.VISIBLE);
                } else {
                    passwordHint.setVisibility(View.GONE);
                }
            }
        });

        birthDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the chosen birth date, or at the current date when none has
                // been chosen yet.
                BirthDateDialog
                        .newInstance(birthDate != Long.MIN_VALUE ? birthDate : System.currentTimeMillis())
                        .show(getFragmentManager(), "BirthDateDialog");
            }
        });

        sexField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected text is written back through setSexText, and readSignupForm maps it
                // to a Sex value.
                new SexDialog().show(getFragmentManager(), "SexDialog");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Nothing is sent until the whole form is valid; readSignupForm has already set
                // the error and focus on the failing field.
                SignupForm form = readSignupForm();
                if (form.valid) {
                    try {
                        // Hiding the keyboard can throw a NullPointerException, which is logged
                        // and otherwise ignored so account creation still starts.
                        inputMethod.hideSoftInputFromWindow(confirmButton.getWindowToken(), 0);
                    } catch (NullPointerException e) {
                        AppLog.warning(TAG, "Nullpointer hiding keyboard.");
                    }
                    // The result comes back later through onAccountCreated or
                    // onAccountCreateFailed, both of which dismiss the progress dialog created
                    // next.
                    accountService.createAccount(ActivityStarting.this, form.email, form.password, form.firstName,
                            form.lastName, form.birthDate, form.sex);

                    progressDialog = new CreateAccountProgressDialog();
                    try {
                        progressDialog.show(getFragmentManager(), "CreateAccountProgressDialog");
                    } catch (IllegalStateException e) {
                        // Could occur when Dialog is creating after onSaveState() was called
                        AppLog
                                .debug(TAG,
                                        "Creating Dialog after StateSave has no effect, will be restored if needed when the Activity is restored");
                    }
                }
            }
        });

        return overlay;
    }

    /**
     * Validates fields top to bottom and stops at the first failure, setting its error text and
     * focus and leaving later form fields unset. Fields that passed get their error cleared. A
     * valid form holds all six values plus valid = true.
     */
    private SignupForm readSignupForm() {
        SignupForm form = new SignupForm();
        form.valid = true;
        // Only the signup email is trimmed, so "  a@b  " becomes "a@b" here; readLoginForm uses
        // the text as typed.
        form.email = signupEmail.getText().toString();
        form.email = form.email.trim();

        if (form.email.equals("")) {
            signupEmail.setError(emptyError);
            signupEmail.requestFocus();
            form.valid = false;
        } else if (!form.email.matches("\\A[^@]+@[^@]+\\z")) {
            signupEmail.setError(badError);
            signupEmail.requestFocus();
            form.valid = false;
        } else {
            signupEmail.setError(null);

            form.password = signupPassword.getText().toString();
            String passwordConfirm = signupPasswordConfirm.getText().toString();

            // Needs at least 8 characters and at least one digit or non-word character: "abcdefgh"
            // fails, "abcdefg1" and "abcdefg!" pass, and "ab1" fails because it is too short. An
            // empty password fails here too.
            if (!form.password.matches("^(?=.*\\W+.*|.*\\d+.*).{8,}")) {
                signupPassword.setError(regexError);
                signupPassword.requestFocus();
                form.valid = false;
            } else if (!form.password.equals(passwordConfirm)) {
                // A mismatch sets the error on both fields but moves focus to the confirmation
                // field.
                signupPassword.setError(diffError);
                signupPasswordConfirm.requestFocus();
                signupPasswordConfirm.setError(diffError);
                form.valid = false;
            } else if (form.password.equals("")) {
                signupPassword.setError(emptyError);
                signupPassword.requestFocus();
                form.valid = false;
            } else if (passwordConfirm.equals("")) {
                signupPasswordConfirm.setError(emptyError);
                signupPasswordConfirm.requestFocus();
                form.valid = false;

            } else {
                signupPassword.setError(null);
                signupPasswordConfirm.setError(null);

                form.firstName = signupFirstName.getText().toString();
                if (form.firstName.equals("")) {
                    signupFirstName.setError(emptyError);
                    signupFirstName.requestFocus();
                    form.valid = false;
                } else {
                    signupFirstName.setError(null);

                    form.lastName = signupLastName.getText().toString();
                    if (form.lastName.equals("")) {
                        signupLastName.setError(emptyError);
                        signupLastName.requestFocus();
                        form.valid = false;
                    } else {
                        signupLastName.setError(null);

                        // The birth date comes from the field set by onDateSet, not from the text
                        // field, so typed text is ignored; it must be set and strictly earlier
                        // than now.
                        if (birthDate == Long.MIN_VALUE) {
                            birthDateField.setError(emptyError);
                            birthDateField.requestFocus();
                            form.valid = false;
                        } else if (birthDate >= System.currentTimeMillis()) {
                            birthDateField.setError(dateError);
                            birthDateField.requestFocus();
                            form.valid = false;
                        } else {
                            form.birthDate = birthDate;
                            birthDateField.setError(null);
                            // The sex field must not be empty. Its text is compared
                            // case-insensitively with the female and male resource strings, and
                            // any other text gives Sex.UNKNOWN while the form stays valid.
                            String sex = sexField.getText().toString();
                            if (sex.equals("")) {
                                sexField.setError(emptyError);
                                sexField.requestFocus();
                                form.sex = Sex.UNKNOWN;
                                form.valid = false;
                            } else {
                                sexField.setError(null);
                                if (sex.equalsIgnoreCase(getResources().getString(R.string.account_female))) {
                                    form.sex = Sex.FEMALE;
                                } else if (sex.equalsIgnoreCase(getResources()
                                        .getString(R.string.account_male))) {
                                    form.sex = Sex.MALE;
                                } else {
                                    form.sex = Sex.UNKNOWN;
                                }
                            }
                        }
                    }
                }
            }
        }
        return form;
    }

    /**
     * Reuses SignupForm for login but fills only email and password. The email must match the same
     * single "@" pattern as signup, and the password only has to be non-empty.
     */
    private SignupForm readLoginForm() {
        SignupForm form = new SignupForm();
        form.valid = true;

        form.email = loginEmail.getText().toString();
        if (form.email.equals("")) {
            loginEmail.setError(emptyError);
            loginEmail.requestFocus();
            form.valid = false;
        } else if (!form.email.matches("\\A[^@]+@[^@]+\\z")) {
            loginEmail.setError(badError);
            loginEmail.requestFocus();
            form.valid = false;
        } else {
            loginEmail.setError(null);
            form.password = loginPassword.getText().toString();
            if (form.password.equals("")) {
                loginPassword.setError(emptyError);
                loginPassword.requestFocus();
                form.valid = false;
            }
        }
        return form;
    }

    /**
     * Inflates the first signup step. Each of its three buttons records a login type and moves to
     * the agreements overlay, which then decides what happens next.
     */
    private View createSignupOverlay(ViewGroup container) {
        View overlay = getLayoutInflater().inflate(R.layout.account_overlay_signup, container, false);
        overlay.setVisibility(View.GONE);
        container.addView(overlay);

        final Button facebookButton = (Button) overlay.findViewById(R.id.account_login_facebook);
        final Button createButton = (Button) overlay.findViewById(R.id.account_button_create);
        final TextView tempAccountButton = (TextView) overlay.findViewById(R.id.btn_register_temp_acc);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Facebook login starts only after the agreements are accepted; this button only
                // records the choice.
                loginType = LoginType.FACEBOOK;
                showOverlay(agreementsOverlay, false);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginType = LoginType.EMAIL;
                showOverlay(agreementsOverlay, false);
            }
        });
        tempAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginType = LoginType.TEMP;
                showOverlay(agreementsOverlay, false);
            }
        });

        return overlay;
    }

    /**
     * Saves the visible overlay as a code from 1 to 4 matching restoreOverlay. With no overlay
     * open no key is written, and the restore later reads 0. The null checks cover the case where
     * setUpLayout never ran because onCreate skipped the UI.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("birthDate", birthDate);
        outState.putString("currentLoginType", loginType.toString());
        View currentOverlay = getVisibleOverlay();
        if (agreementsOverlay != null && agreementsOverlay.equals(currentOverlay)) {
            outState.putInt("currentOverlay", 1);
        } else if (loginOverlay != null && loginOverlay.equals(currentOverlay)) {
            outState.putInt("currentOverlay", 2);
        } else if (signupOverlay != null && signupOverlay.equals(currentOverlay)) {
            outState.putInt("currentOverlay", 3);
        } else if (signupDataOverlay != null && signupDataOverlay.equals(currentOverlay)) {
            outState.putInt("currentOverlay", 4);
        }
    }

    /**
     * Returns the first overlay not GONE in list order, or null when none is open.
     */
    private View getVisibleOverlay() {
        for (View v : overlays) {
            if (v.getVisibility() != View.GONE) {
                return v;
            }
        }
        return null;
    }

    /**
     * Inflates the login form. Its login button validates and logs in, the Facebook button goes
     * through the agreements overlay, and Done or Enter in the password field triggers the login
     * button.
     */
    private View createLoginOverlay(ViewGroup container) {
        View overlay = getLayoutInflater().inflate(R.layout.account_overlay_login, container, false);
        overlay.setVisibility(View.GONE);
        container.addView(overlay);

        final Button facebookButton = (Button) overlay.findViewById(R.id.account_login_facebook);
        final Button loginButton = (Button) overlay.findViewById(R.id.account_button_login);
        View forgotPasswordView = overlay.findViewById(R.id.account_login_forgot_password);
        loginEmail = (EditText) overlay.findViewById(R.id.account_login_text_email);
        loginPassword = (EditText) overlay.findViewById(R.id.account_login_text_password);

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the password reset page in whatever app handles web links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.vendor.example/de/forgotPassword")));
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginType = LoginType.FACEBOOK;
                showOverlay(agreementsOverlay, false);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SignupForm form = readLoginForm();
                if (form.valid) {
                    // The login type and password are stored in preferences before the call, so a
                    // later automatic login can use them.
                    AppPreferences.setLoginType(LoginType.EMAIL);
                    AppPreferences.setPassword(form.password);
                    loginWithCredentials(form.email, form.password);
                }
            }
        });

        loginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both the IME Done action and a hardware Enter key trigger the login button; any
                // other action is left to the system.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    loginButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        return overlay;
    }

    /**
     * Inflates the agreements overlay. Next needs terms and privacy checked, stores the newsletter
     * choice, then branches on loginType. The tag Runnable resets the checkboxes whenever
     * showOverlay opens this overlay with runTagTask true.
     */
    private View createAgreementsOverlay(ViewGroup container) {
        View overlay = getLayoutInflater().inflate(R.layout.account_overlay_agreements, container, false);
        overlay.setVisibility(View.GONE);
        container.addView(overlay);

        final Button nextButton = (Button) overlay.findViewById(R.id.account_button_next);
        final CheckBox newsletterCheck = (CheckBox) overlay.findViewById(R.id.check_agreements_newsletter);
        final CheckBox privacyCheck = (CheckBox) overlay.findViewById(R.id.check_agreements_privacy);
        final CheckBox termsCheck = (CheckBox) overlay.findViewById(R.id.check_agreements_terms);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (termsCheck.isChecked() && privacyCheck.isChecked()) {
                    AppPreferences.setNewsletter(newsletterCheck.isChecked());

                    // Do something according to login type
                    switch (loginType) {
                        // Email signup continues to the data form; the account is created only
                        // from its confirm button.
                        case EMAIL:
                            showOverlay(signupDataOverlay, false);
                            break;
                        case FACEBOOK:
                            // Logging out of Facebook first makes logInWithReadPermissions start a
                            // fresh login; any failure of the logout is ignored.
                            try {
                                LoginManager.getInstance().logOut();
                            } catch (Exception ex) {
                                // Doesn't matter
                            }
                            // Requests only the email permission; the result arrives in
                            // facebookCallback and from there in checkFacebookAccount.
                            LoginManager.getInstance().logInWithReadPermissions(ActivityStarting.this,
                                    Arrays.asList("email"));
                            break;
                        case TEMP:
                            // A temporary account needs no further input, so creation starts right
                            // away with the progress dialog.
                            accountService.createTempAccount(ActivityStarting.this);
                            progressDialog = new CreateAccountProgressDialog();
                            try {
                                progressDialog.show(getFragmentManager(), "CreateAccountProgressDialog");
                            } catch (IllegalStateException e) {
                                // Could occur when Dialog is creating after onSaveState() was called
                                AppLog
                                        .debug(TAG,
                                                "Creating Dialog after StateSave has no effect, will be restored if needed when the Activity is restored");
                            }

                            break;
                    }
                } else {
                    // Each unchecked required box gets its own error, so both can be flagged at
                    // once.
                    if (!termsCheck.isChecked()) {
                        termsCheck.setError(getResources().getString(R.string.agree_check));
                    }
                    if (!privacyCheck.isChecked()) {
                        privacyCheck.setError(getResources().getString(R.string.agree_check));
                    }
                }
            }
        });
        overlay.setTag(new Runnable() {
            @Override
            public void run() {
                termsCheck.setChecked(false);
                privacyCheck.setChecked(false);
                newsletterCheck.setChecked(true);
            }
        });

        return overlay;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay and only leaves the activity when no overlay was
        // showing.
        if (!hideOverlays(true)) {
            super.onBackPressed();
        }
    }

    /**
     * Duplicate registrations are ignored, so a fragment whose view is created again still gets
     * each event once.
     */
    protected void addPageListener(ViewPager.OnPageChangeListener listener) {
        if (!pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    protected void removePageListener(ViewPager.OnPageChangeListener listener) {
        pageListeners.remove(listener);
    }

    /**
     * Forwards indicator events to each registered fragment; the same fan-out is used for the
     * selection and scroll-state events below.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (ViewPager.OnPageChangeListener l : pageListeners) {
            l.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int value) {
        for (ViewPager.OnPageChangeListener l : pageListeners) {
            l.onPageSelected(value);
        }
    }

    @Override
    public void onPageScrollStateChanged(int value) {
        for (ViewPager.OnPageChangeListener l : pageListeners) {
            l.onPageScrollStateChanged(value);
        }
    }

    // CALLBACKS

    @Override
    public void onFacebookAccountChecked(boolean created, AccessToken token, LoginType l) {
        // Only FACEBOOK checks are handled. An unknown Facebook user gets a new account with the
        // progress dialog; a known user is logged in with the Facebook user id as login and an
        // empty password.
        if (l == LoginType.FACEBOOK) {
            if (!created) {
                accountService.createFacebookAccount(this, token);

                progressDialog = new CreateAccountProgressDialog();
                try {
                    progressDialog.show(getFragmentManager(), "CreateAccountProgressDialog");
                } catch (IllegalStateException e) {
                    // Could occur when Dialog is creating after onSaveState() was called
                    AppLog
                            .debug(TAG,
                                    "Creating Dialog after StateSave has no effect, will be restored if needed when the Activity is restored");
                }
                AppLog.debug(TAG, "Facebook is new to VENDOR Server, creating brand new");
            } else {
                AppLog.debug(TAG, "Facebook Account Exists on VENDOR Server");
                // The login type is stored before logging in, so later starts of this activity
                // take the automatic login path.
                AppPreferences.setLoginType(LoginType.FACEBOOK);
                loginWithCredentials(token.getUserId(), "");
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Builds midnight of the chosen day in the default time zone. The month is zero-based, as
        // DatePicker passes it, so 1990, 0, 15 means 15 January 1990.
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        birthDate = cal.getTimeInMillis();
        String date = AppInfo.formatDate(birthDate);
        birthDateField.setText(date);
    }

    @Override
    public void onAccountCreated(LoginType loginType) {
        // Logs the registration event with the login type name as the method before storing the
        // type and dismissing the progress dialog.
        Bundle params = new Bundle();
        params.putString("fb_registration_method", loginType.name());
        globalState.getEventsLogger().logEvent("fb_mobile_complete_registration", params);
        AppPreferences.setLoginType(loginType);
        if (progressDialog != null) {
            // dismissAllowingStateLoss is used because this callback can arrive after the
            // activity's state has been saved.
            progressDialog.dismissAllowingStateLoss();
        }
        // Non-temporary accounts get the sharing dialog first and initialize afterwards.
        if (loginType == LoginType.TEMP) {
            startInitActivity();
        } else {
            new ShareAccountDialog().show(getFragmentManager(), "ShareDialog");
        }
    }

    /**
     * Clears the session first. Code 1 shows the account-exists dialog with text for the login
     * type; every other code records ACCOUNT_CREATION as the cause and offers an error report.
     */
    @Override
    public void onAccountCreateFailed(int code, LoginType type) {
        UserSession.reset();
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }

        if (code != 1) {
            lastErrorCause = ErrorCause.ACCOUNT_CREATION;
            showErrorDialog(lastErrorCause);
        } else {
            AccountExistsDialog.newInstance(type).show(getFragmentManager(), "DialogAccountCreateFailed");
        }
    }

    @Override
    public void onLoginSuccess() {

        // The push registration service starts only when GlobalState says registration is needed,
        // before moving on to initialisation.
        if (GlobalState.getInstance().isPushRegistrationNeeded()) {
            // Start the registration service
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
        startInitActivity();
    }

    @Override
    public void onLoginFailed(int code) {
        // Offline failures only show a toast and rebuild the login UI, with no error dialog.
        UserSession.reset();
        if (!AppVersion.isOnline()) {
            Toast.makeText(this, getResources().getString(R.string.account_error_no_internet), Toast.LENGTH_SHORT)
                    .show();
            setUpLayout(null);
        } else {
            // The condition means "no stored login, or a non-zero code". With a stored login and
            // code 0 the failure is ignored and initialisation starts anyway, as in the else
            // branch.
            if (AppPreferences.getLogin().equals("") || (!AppPreferences.getLogin().equals("") && code != 0)) {
                // Show dialog
                setUpLayout(null);
                lastErrorCause = ErrorCause.LOGIN;
                // The message comes from the last error in ErrorCodes, not from the code argument;
                // the code only picks the way it is shown.
                String message = getErrorMessage(this, ErrorCodes.getInstance().getLastError().getCode());
                // Code 12 shows the message in a plain alert; code 15 shows only a toast built
                // from the code itself; every other code opens ErrorDialog with a report option.
                if (code == 12) {
                    View overlay = getLayoutInflater().inflate(R.layout.error_message, null);
                    ((TextView) overlay.findViewById(R.id.error_message_text)).setText(message);

                    new AlertDialog.Builder(this).setView(overlay)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setUpLayout(null);
                                }
                            }).create().show();
                } else if (code == 15) {
                    Toast.makeText(GlobalState.getInstance(), getErrorMessage(this, code), Toast.LENGTH_LONG).show();
                } else {
                    lastErrorCause = ErrorCause.LOGIN;
                    showErrorDialog(lastErrorCause);
                }
            } else {
                startInitActivity();
            }
        }
    }

    @Override
    public void onSessionExpired() {
        // With a stored login the app goes on to initialisation despite the expiry; without one
        // the user sees a timeout alert and then the rebuilt login UI.
        if (!AppPreferences.getLogin().equals("")) {
            startInitActivity();
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.login_timeout)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setUpLayout(null);
                        }
                    }).create().show();
        }
    }

    /* INNER CLASSES */

    public static class CreateAccountProgressDialog extends DialogFragment {

        /**
         * A non-cancelable spinner shown while AccountManager creates an account; the activity
         * callbacks dismiss it.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog progress = new ProgressDialog(getActivity());
            progress.setTitle(getResources().getString(R.string.please_wait));
            progress.setMessage(getResources().getString(R.string.account_creation_message));
            progress.setCancelable(false);
            return progress;
        }

        @Override
        public void onStart() {
            super.onStart();
            // A dialog restored after creation has already finished closes itself at once, so it
            // cannot stay on screen with nobody to dismiss it.
            if (!AccountManager.getInstance().isCreatingAccount()) {
                dismiss();
            }
        }
    }

    public static class BirthDateDialog extends DialogFragment {

        /**
         * The start date travels in the arguments so the dialog can be rebuilt after recreation.
         */
        public static BirthDateDialog newInstance(long date) {
            Bundle args = new Bundle();
            args.putLong("date", date);
            BirthDateDialog dialog = new BirthDateDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(args.getLong("date"));

            // The picker reports straight to the hosting activity, so a host that is not a date
            // listener fails at once with a clear message.
            if (!(getActivity() instanceof DatePickerDialog.OnDateSetListener)) {
                throw new RuntimeException("Hosting Activity must implement OnDateSetListener");
            }

            return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(),
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Offers two items from a string array; index 0 maps to the female string and any other index
     * to the male string, which are the values readSignupForm parses back.
     */
    public static class SexDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.account_choose_sex).setItems(R.array.account_sex_items,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() instanceof ActivityStarting) {
                                ((ActivityStarting) getActivity())
                                        .setSexText(which == 0 ? getResources().getString(R.string.account_female)
                                                : getResources().getString(R.string.account_male));
                            }
                        }
                    });
            return builder.create();
        }
    }

    public static class AccountExistsDialog extends DialogFragment {

        /**
         * Stores the login type by name so valueOf can restore it when the dialog is rebuilt.
         */
        public static AccountExistsDialog newInstance(LoginType type) {
            Bundle args = new Bundle();
            args.putString("loginType", type.toString());
            AccountExistsDialog dialog = new AccountExistsDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setTitle(R.string.create_account);
            LoginType type = LoginType.valueOf(getArguments().getString("loginType"));
            // Facebook signups get their own message; every other login type shares the generic
            // text.
            switch (type) {
                case FACEBOOK:
                    builder.setMessage(R.string.error_message_json_user_already_exists_create_account_facebook);
                    break;
                default:
                    builder.setMessage(R.string.error_message_json_user_already_exists_create_account);
            }

            return builder.create();
        }
    }

    public static class ErrorDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads the last error recorded in ErrorCodes when the dialog is built, so the message
            // matches the most recent failure rather than the code passed to the activity
            // callback.
            final ErrorCodes.ErrorDetail errorDetail = ErrorCodes.getInstance().getLastError();
            String errorMessage = getErrorMessage(getActivity(), errorDetail.getCode());
            String errorCause = "";
            ErrorCause errorCauseEnum = ErrorCause.valueOf(getArguments().getString("errorCause"));
            // The cause comes from the arguments set in showErrorDialog and selects the first line
            // of the message.
            switch (errorCauseEnum) {
                case LOGIN:
                    errorCause = getResources().getString(R.string.login_failure);
                    break;
                case ACCOUNT_CREATION:
                    errorCause = getResources().getString(R.string.account_creation_failure);
                    break;
            }

            View v = getActivity().getLayoutInflater().inflate(R.layout.error_message, null);
            ((TextView) v.findViewById(R.id.error_message_text)).setText(errorCause + "\n\n" + errorMessage
                    + "\n\n" + getResources().getString(R.string.error_report_ask_to_send));
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.error_message_title)
                    .setView(v)
                    .setPositiveButton(R.string.error_report_button_send,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The report receives the static lastErrorCause together with
                                    // the error detail captured above.
                                    ErrorReportDialog report = new ErrorReportDialog(lastErrorCause,
                                            errorDetail);
                                    report.show(getFragmentManager(), "Error Report");
                                }
                            })
                    .setNegativeButton(R.string.error_report_button_send_not, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing, close dialog
                        }
                    });
            return builder.create();
        }
    }

    public static class ShareAccountDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder shareDialog = new AlertDialog.Builder(getActivity());
            // A share offer is made only when the Facebook app was found in onCreate; otherwise
            // only a success message with OK is shown.
            if (AppConfig.facebookInstalled) {
                shareDialog.setMessage(R.string.account_creation_success_share)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null && getActivity() instanceof ActivityStarting) {
                                    final ActivityStarting startingActivity = (ActivityStarting) getActivity();

                                    // The session user must already be set, since its first name
                                    // forms the post title.
                                    final User currentUser = UserSession.getInstance().getUser();
                                    // Share Facebook Post
                                    SharePhoto photo = new SharePhoto.Builder()
                                            .setImageUrl(
                                                    Uri.parse(
                                                            "https://s3-eu-west-1.amazonaws.com/vendor/images/fbposts/FB-Post-has-joined.png"))
                                            .build();

                                    // Builds an Open Graph object with a fixed type, image and
                                    // link, and a title of the user's first name plus a join
                                    // phrase from resources.
                                    ShareOpenGraphObject shareObject = new ShareOpenGraphObject.Builder()
                                            .putString("og:type",
                                                    "facebook_de_bravovia:team")
                                            .putPhoto("og:image", photo)
                                            .putString(
                                                    "og:title",
                                                    currentUser.getFirstName()
                                                            + " "
                                                            + getResources()
                                                            .getString(
                                                                    R.string.facebook_post_team_join))
                                            .putString("og:url", "https://www.vendor.example").build();

                                    ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                                            .setActionType("facebook_de_bravovia:join")
                                            .putObject("team", shareObject)
                                            .build();

                                    ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                                            .setPreviewPropertyName("team")
                                            .setAction(action)
                                            .build();

                                    ShareDialog shareDialog = new ShareDialog(getActivity());
                                    // Every outcome, whether success, error, cancel, or a share
                                    // that cannot be shown, ends in startInitActivity, so the user
                                    // always continues.
                                    if (shareDialog.canShow(content)) {
                                        // The callback goes through the activity's callback
                                        // manager, the same one used for Facebook login, to
                                        // receive the share result.
                                        shareDialog.registerCallback(startingActivity.getCallbackManager(),
                                                new FacebookCallback<Sharer.Result>() {

                                                    @Override
                                                    public void onSuccess(Sharer.Result result) {
                                                        AppLog.debug(TAG,
                                                                "Share create account: Success");
                                                        startingActivity.startInitActivity();
                                                    }

                                                    @Override
                                                    public void onError(FacebookException error) {
                                                        AppLog.error(TAG,
                                                                "Share create account: Error --> "
                                                                        + error);
                                                        startingActivity.startInitActivity();
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        AppLog.warning(TAG,
                                                                "Share create account: Cancel");
                                                        startingActivity.startInitActivity();
                                                    }
                                                });
                                        shareDialog.show(content);
                                    } else {
                                        AppLog.error(TAG,
                                                "Share create account: Could not show");
                                        startingActivity.startInitActivity();
                                    }
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null && getActivity() instanceof ActivityStarting) {
                            final ActivityStarting startingActivity = (ActivityStarting) getActivity();
                            startingActivity.startInitActivity();
                        }
                    }
                }).setCancelable(false);
            } else {
                shareDialog.setMessage(R.string.account_creation_success).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null && getActivity() instanceof ActivityStarting) {
                            final ActivityStarting startingActivity = (ActivityStarting) getActivity();
                            startingActivity.startInitActivity();
                        }
                    }
                }).setCancelable(false);
            }
            return shareDialog.create();
        }
    }

    /**
     * Plain result holder for both form readers; valid tells callers whether the other fields can
     * be used.
     */
    public static class SignupForm {
        public boolean valid;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public Sex sex;
        public long birthDate;
    }

    /**
     * Supplies one StartingScreenFragment per intro page.
     */
    private class StartingPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

        public StartingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return StartingScreenFragment.newInstance(position);

        }

        @Override
        public int getCount() {
            // Must match the three layouts StartingScreenFragment inflates for pages 0 to 2.
            return 3;
        }
    }

    /**
     * One intro page. Its title text moves sideways while the pager scrolls, and it registers with
     * the activity for pager events while its view exists.
     */
    public static class StartingScreenFragment extends Fragment implements ViewPager.OnPageChangeListener {

        public static StartingScreenFragment newInstance(int page) {
            Bundle args = new Bundle();
            args.putInt("page", page);

            StartingScreenFragment fragment = new StartingScreenFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The title moves 1/1.2 of the scroll distance, so it lags behind the page for a parallax
         * effect.
         */
        private final float zoomFactor = 1.2f;

        private int page;
        TextView titleView;

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (getActivity() instanceof ActivityStarting) {
                ((ActivityStarting) getActivity()).removePageListener(this);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page index from the arguments picks the layout; only 0, 1 and 2 have one.
            page = getArguments().getInt("page");

            View rootView = null;

            switch (page) {
                case 0:
                    rootView = inflater.inflate(R.layout.activity_starting_screen_1,
                            container, false);
                    break;
                case 1:
                    rootView = inflater.inflate(R.layout.activity_starting_screen_2,
                            container, false);
                    break;
                case 2:
                    rootView = inflater.inflate(R.layout.activity_starting_screen_3,
                            container, false);
                    break;
            }
            if (rootView != null) {
                titleView = (TextView) rootView.findViewById(R.id.starting_screen_text);
            }

            // Registering here and removing in onDestroyView ties pager events to the lifetime of
            // this fragment's view.
            if (getActivity() instanceof ActivityStarting) {
                ((ActivityStarting) getActivity()).addPageListener(this);
            }
            return rootView;
        }

        @Override
        public void onPageSelected(int value) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Example with page 1: at position 1 with 300 px offset the title moves by -300 / 1.2
            // = -250 px. At position 0 with 300 px offset and a 1080 px wide view it moves by
            // (1080 - 300) / 1.2 = 650 px.
            if (position >= page) { // Check if it is the page coming from left
                // or the page that is going to the right
                titleView.setTranslationX(-positionOffsetPixels / zoomFactor);
            } else if (position < page && getView() != null) {
                titleView.setTranslationX((getView().getWidth() - positionOffsetPixels) / zoomFactor);
            }
        }

        @Override
        public void onPageScrollStateChanged(int value) {
        }
    }

    // HELPER METHODS

    private static String getErrorMessage(Context context, int code) {
        // Uses the error code as an index into a string array. A code outside the array, for
        // example -1 or the array length, gives the generic unknown-error text.
        String[] messages = context.getResources().getStringArray(R.array.error_json_codes);
        String errorMessage = "";
        if (code >= 0 && code < messages.length) {
            errorMessage = messages[code];
        } else {
            errorMessage = context.getResources().getString(R.string.unknown_error);
        }
        return errorMessage;
    }

    /**
     * Prepares GlobalState, then finishes this activity so Back from ActivityInit does not return
     * to the start screen.
     */
    private void startInitActivity() {
        globalState.prepareInit();
        Intent i = new Intent(this, ActivityInit.class);
        startActivity(i);
        this.finish();
    }

    /**
     * Replaces the UI with a "logging in" text that fades in and out in a loop until the activity
     * leaves, then starts the login; the result comes back through onLoginSuccess or
     * onLoginFailed.
     */
    private void loginWithCredentials(String login, String password) {
        try {
            // With no focused view, for example during automatic login from onCreate,
            // getCurrentFocus is null and the exception is caught and logged.
            inputMethod.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            AppLog.warning(TAG, "Nullpointer hiding keyboard. Totally okay for automatic login");
        }

        setContentView(R.layout.login_textview);
        final TextView loggingIn = (TextView) findViewById(R.id.account_logging_in);

        final Animation outAnimation = AnimationFactory.getInstance().fadeOut();
        final Animation inAnimation = AnimationFactory.getInstance().fadeIn();

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { /* do nothing */
            }

            @Override
            public void onAnimationRepeat(Animation animation) { /* do nothing */
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loggingIn.startAnimation(inAnimation);
            }
        });
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { /* do nothing */
            }

            @Override
            public void onAnimationRepeat(Animation animation) { /* do nothing */
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loggingIn.startAnimation(outAnimation);
            }
        });

        loggingIn.startAnimation(outAnimation);
        accountService.login(this, login, password);
    }

    private void showErrorDialog(ErrorCause cause) {
        // Closes any open overlay so the error dialog is not shown over a form.
        hideOverlays(true);
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString("errorCause", cause.toString());
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "ErrorDialog");
    }

    protected void setSexText(String sex) {
        sexField.setText(sex);
    }

    // FACEBOOK STUFF

    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        // Forwards the Facebook token to the server check; the answer arrives in
        // onFacebookAccountChecked. A cancel is only logged, and an error closes any open overlay.
        @Override
        public void onSuccess(LoginResult result) {
            AppLog.debug("FACEBOOK LOGIN", "SUCCESS");
            accountService.checkFacebookAccount(ActivityStarting.this, result.getAccessToken(), LoginType.FACEBOOK);
        }

        @Override
        public void onCancel() {
            AppLog.debug("FACEBOOK LOGIN", "CANCELLED");
        }

        @Override
        public void onError(FacebookException error) {
            hideOverlays(true);
        }
    };
}
