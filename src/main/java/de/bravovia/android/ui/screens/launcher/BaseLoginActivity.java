/*
 * Base launcher screen that, on creation, sets up the shared global state, server connector and
 * keyboard service, and records an optional "goto" screen from the launching intent. It also flags
 * the exercise catalog for update when the device language differs from the stored one. It then
 * either forwards straight to the init screen, when the subclass reports that auto-login is
 * possible, or asks the subclass to build its login view. Back presses and a granted permission
 * for request code 1 reuse the same subclass hooks, dismissLoginPanel and canAutoLogin. LoginData
 * carries form input from subclasses to the listeners that submit it.
 */
package de.bravovia.android.ui.screens.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.inputmethod.InputMethodManager;

import app.image.loader.ServerConnector;
import app.core.util.device.MediaStatus;
import de.bravovia.android.GlobalState;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.consent.CrashlyticsUtil;
import de.bravovia.android.ui.screens.init.ActivityInit;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.enums.Sex;

import java.util.Locale;

public abstract class BaseLoginActivity extends AbstractBravoviaActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	public static final String TAG = BaseLoginActivity.class.getName();

	protected ServerConnector   authService;
	protected InputMethodManager inputMethodManager;

	protected GlobalState globalState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalState = GlobalState.getInstance();
		authService = ServerConnector.getInstance();
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		final String gotoParam = this.getIntent().getStringExtra("goto");


		// Only a non-null extra is forwarded, so a goto screen already held in GlobalState is left
		// as it is when the intent has none.
		if (gotoParam != null) {
			AppLog.info(TAG, gotoParam);
			GlobalState.getInstance().setGotoScreen(gotoParam);
		}

		boolean bWatchforcePassMonkey = MediaStatus.isUserAMonkey();
		AppLog.debug(TAG, "isUserAMonkey: " + bWatchforcePassMonkey);

		// Invalidate DB if locale has changed
		if (!settings.getAppLocale().getLanguage().equals(Locale.getDefault().getLanguage())) {
			DatabaseHelper.getInstance().setExerciseCatalogUpdateNeeded(true);
		}
		// Only language codes are compared, so a change from de_DE to de_AT does not set the flag.
		// The current locale is stored afterwards so the next launch compares against it.
		settings.setAppLocale(Locale.getDefault());

		if (canAutoLogin()) {
			openInitActivity();
		}
		else {
			setupLoginView(savedInstanceState);
		}
	}

	protected abstract boolean canAutoLogin();

	/**
	 * Opens the init screen and finishes this activity.
	 */
	public void openInitActivity() {
		CrashlyticsUtil.setUserId();
		this.startActivity(new Intent(BaseLoginActivity.this, ActivityInit.class));
		this.finish();
	}

	protected abstract void setupLoginView(Bundle savedInstanceState);

	@Override
	public void onBackPressed() {
		if (!dismissLoginPanel(true)) {
			super.onBackPressed();
		}
	}

	public abstract boolean dismissLoginPanel(boolean isBack);

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is checked. A denial does nothing and leaves the login view
		// as it was.
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (canAutoLogin()) {
				openInitActivity();
			}
		}
	}

	public static class LoginData {

		public boolean valid;

		public String email;
		public String password;
		public String firstName;
		public String lastName;
		public long   birthDate;
		public Sex    sex;

	}

}
