/*
 * Drives the launcher screen: a three-page intro pager whose page text moves with a parallax
 * effect, plus four overlay panels (signup choice, signup form, login form and agreements) shown
 * over a blurred snapshot of the pager. setupLoginView builds the pager and inflates every overlay
 * into one container. It wires buttons to listener classes, such as FacebookClickListener, that
 * write this activity's package-private fields and call its methods. Pager events arrive through
 * the page indicator and are relayed to each PageFragment that registered while its view exists.
 * Signup and login input is validated field by field into a LoginData, and authService reports
 * results through the LoginListener and TaskLifecycleListener callbacks, which are registered only
 * between onStart and onStop. The visible overlay, login type and chosen birth date are carried
 * across recreation in the saved-state bundle.
 */
package de.bravovia.android.ui.screens.launcher;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import app.api.error.ErrorCode;
import e.a.a.ui.dialog.BaseDialogFragment;
import app.util.AppVersion;
import app.sync.callbacks.LoginListener;
import app.sync.callbacks.TaskLifecycleListener;
import de.bravovia.android.CommonUtils;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.dialogs.ErrorMessageDialog;
import de.bravovia.android.ui.layout.AnimationHelper;
import de.bravovia.android.ui.screens.launcher.dialog.CreateAccountDialog;
import de.bravovia.android.ui.screens.launcher.dialog.LoginProgressDialog;
import de.bravovia.android.ui.screens.launcher.dialog.ShareAccountCreatedDialog;
import de.bravovia.android.ui.screens.launcher.dialog.StartingAlertDialog;
import de.bravovia.android.ui.widgets.BlurBuilder;
import de.bravovia.android.ui.widgets.SimpleViewPagerIndicator;
import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.enums.LoginType;
import de.bravovia.common.log.AppLog;
import de.bravovia.common.log.ErrorLog;
import de.bravovia.database.enums.Sex;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class ActivityStarting extends BaseLoginActivity implements ViewPager.OnPageChangeListener,
		DatePickerDialog.OnDateSetListener, LoginListener, TaskLifecycleListener {

	/**
	 * Static, so every instance shares it; it is set to LOGIN or ACCOUNT_CREATION just before the
	 * matching error dialog is shown.
	 */
	private static ErrorCause lastErrorCause;

	/**
	 * Picker for the signup sex field; taps on entries of the account_sex_items array go to
	 * SexDialogClickListener, which is given this fragment.
	 */
	public static class SexDialog extends BaseDialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.account_choose_sex);
			builder.setItems(R.array.account_sex_items, new SexDialogClickListener(this));
			return builder.create();
		}
	}



	/**
	 * Supplies the intro pager with three PageFragments for positions 0 to 2, matching the three
	 * layouts PageFragment can inflate. setupLoginView and every onStart create a new adapter, and
	 * onStop removes it.
	 */
	private class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return PageFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	/**
	 * Date picker for the signup birth date; the chosen date goes to the hosting activity's
	 * onDateSet, not to this fragment.
	 */
	public static class BirthDateDialog extends BaseDialogFragment {
		/**
		 * The initial date is kept in the arguments under "date", so a recreated fragment still
		 * finds it.
		 */
		public static BirthDateDialog newInstance(long currentBirthDateMillis) {
			final BirthDateDialog dia = new BirthDateDialog();
			Bundle bundle = new Bundle();
			bundle.putLong("date", currentBirthDateMillis);
			dia.setArguments(bundle);

			return dia;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(args.getLong("date"));
			// The hosting activity itself becomes the date listener, so its type is checked before
			// the cast below. Any other host fails here with a clear message.
			if (!(getActivity() instanceof DatePickerDialog.OnDateSetListener)) {
				throw new RuntimeException("Hosting Activity must implement OnDateSetListener");
			}
			// Calendar.MONTH is zero-based, which is the convention DatePickerDialog expects, so
			// the month is passed unchanged.
			return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(),
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		}
	}

	/**
	 * One intro page; its text view is shifted while the user swipes so that the text moves at a
	 * different speed from the page.
	 */
	public static class PageFragment extends Fragment implements ViewPager.OnPageChangeListener {
		/**
		 * The argument key for the page number this fragment represents.
		 */
		private static final String ARG_PAGE = "page";

		public static PageFragment newInstance(int page) {
			final Bundle args = new Bundle();
			args.putInt(ARG_PAGE, page);
			final PageFragment fragment = new PageFragment();
			fragment.setArguments(args);

			return fragment;
		}

		/**
		 * The fragment's page number, which is set to the argument value for
		 * {@link PageFragment#ARG_PAGE}.
		 */
		private int pageIndex;

		/**
		 * Divisor for the text offset; because it is above 1, the text moves slower than the page.
		 */
		private final float parallaxFactor = 1.2f;
		TextView pageText;

		/**
		 * Mandatory constructor for instantiating the fragment.
		 */
		public PageFragment() {
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page at the left edge and positionOffsetPixels is how far it has
			// been swiped. If that page is this one or lies past it, the text moves left by
			// offset/1.2: a 540 px swipe gives -450. Otherwise this page is coming in from the
			// right, and the text sits (width - offset)/1.2 to the right. With a width of 1080 and
			// an offset of 540 that is 450, falling to 0 as the swipe completes.
			if (position >= pageIndex) {
				pageText.setTranslationX(-positionOffsetPixels / parallaxFactor);
			} else if (position < pageIndex && getView() != null) {
				// The width comes from the root view, which is why this branch requires getView()
				// to be non-null.
				pageText.setTranslationX((getView().getWidth() - positionOffsetPixels) / parallaxFactor);
			}
		}

		@Override
		public void onPageSelected(int state) {

		}

		/**
		 * The Fragment's UI is just a view that shows the pageIndex-th page.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// pageIndex is set here, not in onCreate, so it holds its value only once the view has
			// been created.
			pageIndex = getArguments().getInt(ARG_PAGE);
			final View rootView;
			// An index outside 0 to 2 gives a null view and leaves pageText unset.
			switch (pageIndex) {
				case 0: {
					rootView = inflater.inflate(R.layout.activity_starting_screen_1, container, false);
					break;
				}
				case 1: {
					rootView = inflater.inflate(R.layout.activity_starting_screen_2, container, false);
					break;
				}
				case 2: {
					rootView = inflater.inflate(R.layout.activity_starting_screen_3, container, false);
					break;
				}
				default:
					rootView = null;
			}
			if (rootView != null) {
				pageText = (TextView) rootView.findViewById(R.id.starting_screen_text);
			}
			// Registering makes the activity relay pager events to this page. The matching removal
			// in onDestroyView stops events reaching a page whose view has been destroyed.
			if (getActivity() instanceof ActivityStarting) {
				((ActivityStarting) getActivity()).addPageChangeListener(this);
			}
			return rootView;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			if (getActivity() instanceof ActivityStarting) {
				((ActivityStarting) getActivity()).removePageChangeListener(this);
			}
		}
	}

	private ViewPager pager;

	/**
	 * Parent of all four overlays; it is made visible with any overlay and hidden again by
	 * dismissLoginPanel.
	 */
	private ViewGroup overlayContainer;
	View pagerContainer;
	View loginOverlay;
	View signupOverlay;
	View signupDataOverlay;
	View agreementsOverlay;

	private EditText loginEmail;
	private EditText loginPassword;
	private EditText signupEmail;
	private EditText signupPassword;
	private EditText signupPasswordConfirm;
	private EditText signupFirstName;
	private EditText signupLastName;
	private EditText signupBirthDate;
	private EditText signupSex;
	TextView passwordHint;

	private ImageView blurredBackground;

	/**
	 * Intro pages currently receiving relayed pager events; addPageChangeListener keeps it free of
	 * duplicates.
	 */
	private List<ViewPager.OnPageChangeListener> pageChangeListeners = new LinkedList<ViewPager.OnPageChangeListener>();
	/**
	 * Filled in setupLoginView in the order signup, signup data, login, agreements, which is also
	 * the order getVisibleOverlay searches.
	 */
	private List<View> overlays = new LinkedList<View>();

	/**
	 * Error texts are loaded from resources once in setupLoginView, before any validation can run.
	 */
	private String emptyFieldError;
	private String passwordMismatchError;
	private String invalidEmailError;
	private String birthDateError;
	private String invalidPasswordError;

	/**
	 * Long.MIN_VALUE means no birth date has been picked yet; collectSignupData treats it as an
	 * empty field.
	 */
	long birthDateMillis = Long.MIN_VALUE;

	/**
	 * Overlay code restored from saved state: 1 agreements, 2 login, 3 signup, 4 signup data, and
	 * 0 when none was saved.
	 */
	private int savedOverlayId;

	/**
	 * Set by the overlay buttons, for example to FACEBOOK by FacebookClickListener, and written to
	 * the saved state.
	 */
	LoginType loginType = LoginType.EMAIL;

	boolean loginTypeChosen = false;
	boolean forcedLogin = false;

	static final String TAG = "ActivityStarting";

	/**
	 * Checks the signup form from top to bottom and stops at the first bad field. That field gets
	 * an error message and focus, valid becomes false, and later fields stay unset in the returned
	 * LoginData. Errors on fields that pass are cleared as the checks proceed.
	 */
	final LoginData collectSignupData() {
		final LoginData data = new LoginData();
		data.valid = true;
		data.email = this.signupEmail.getText().toString();
		data.email = data.email.trim();

		if (data.email.equals("")) {
			this.signupEmail.setError(this.emptyFieldError);
			this.signupEmail.requestFocus();
			data.valid = false;
			return data;
		}
		// Accepts exactly one @ with at least one character on each side: "a@b" passes, "a@b@c"
		// and "@b" fail. \A and \z bind the pattern to the whole string.
		if (!data.email.matches("\\A[^@]+@[^@]+\\z")) {
			this.signupEmail.setError(this.invalidEmailError);
			this.signupEmail.requestFocus();
			data.valid = false;
			return data;
		}
		this.signupEmail.setError(null);

		data.password = this.signupPassword.getText().toString();
		// The password must have at least 8 characters and contain a digit or a non-word
		// character: "abcdefg1" and "abc!defg" pass, "abcdefgh" and "abc1" fail. This check runs
		// before the comparison with the confirmation field.
		final String confirm = this.signupPasswordConfirm.getText().toString();

		// Password matching
		if (!data.password.matches("^(?=.*\\W+.*|.*\\d+.*).{8,}")) {
			this.signupPassword.setError(this.invalidPasswordError);
			this.signupPassword.requestFocus();
			data.valid = false;
			return data;
		}
		if (!data.password.equals(confirm)) {
			this.signupPasswordConfirm.setError(this.passwordMismatchError);
			this.signupPasswordConfirm.requestFocus();
			data.valid = false;
			return data;
		}

		if (data.password.equals("")) {
			this.signupPassword.setError(this.emptyFieldError);
			this.signupPassword.requestFocus();
			data.valid = false;
			return data;
		}
		if (confirm.equals("")) {
			this.signupPasswordConfirm.setError(this.emptyFieldError);
			this.signupPasswordConfirm.requestFocus();
			data.valid = false;
			return data;
		}

		this.signupPassword.setError(null);
		this.signupPasswordConfirm.setError(null);

		data.firstName = this.signupFirstName.getText().toString();
		if (data.firstName.equals("")) {
			this.signupFirstName.setError(this.emptyFieldError);
			this.signupFirstName.requestFocus();
			data.valid = false;
			return data;
		}

		this.signupFirstName.setError(null);

		data.lastName = this.signupLastName.getText().toString();
		if (data.lastName.equals("")) {
			this.signupLastName.setError(this.emptyFieldError);
			this.signupLastName.requestFocus();
			data.valid = false;
			return data;
		}
		this.signupLastName.setError(null);
		if (this.birthDateMillis == Long.MIN_VALUE) {
			this.signupBirthDate.setError(this.emptyFieldError);
			this.signupBirthDate.requestFocus();
			data.valid = false;
			return data;
		}
		// A date picked as today is stored at 00:00:00, which is earlier than the current time, so
		// it passes; a future date fails with birthDateError.
		if (this.birthDateMillis >= System.currentTimeMillis()) {
			this.signupBirthDate.setError(this.birthDateError);
			this.signupBirthDate.requestFocus();
			data.valid = false;
			return data;
		}
		data.birthDate = this.birthDateMillis;
		this.signupBirthDate.setError(null);

		final String sex = this.signupSex.getText().toString();
		if (sex.equals("")) {
			this.signupSex.setError(this.emptyFieldError);
			this.signupSex.requestFocus();
			data.sex = Sex.UNKNOWN;
			data.valid = false;
			return data;
		}
		this.signupSex.setError(null);
		// The text is compared case-insensitively with the localized female and male labels. Any
		// other non-empty text becomes UNKNOWN and the data stays valid.
		if (sex.equalsIgnoreCase(getResources().getString(R.string.account_female))) {
			data.sex = Sex.FEMALE;
		} else if (sex.equalsIgnoreCase(getResources().getString(R.string.account_male))) {
			data.sex = Sex.MALE;
		} else {
			data.sex = Sex.UNKNOWN;
		}
		return data;
	}

	/**
	 * Checks the login form: the email must be non-empty and match the one-@ pattern, and the
	 * password must be non-empty. The email is used as typed, without trimming.
	 */
	final LoginData collectLoginData() {
		final LoginData data = new LoginData();
		data.valid = true;

		data.email = this.loginEmail.getText().toString();
		if (data.email.equals("")) {
			this.loginEmail.setError(this.emptyFieldError);
			this.loginEmail.requestFocus();
			data.valid = false;
			return data;
		}
		if (!data.email.matches("\\A[^@]+@[^@]+\\z")) {
			this.loginEmail.setError(this.invalidEmailError);
			this.loginEmail.requestFocus();
			data.valid = false;
			return data;
		}
		this.loginEmail.setError(null);

		data.password = this.loginPassword.getText().toString();
		if (data.password.equals("")) {
			this.loginPassword.setError(this.emptyFieldError);
			this.loginPassword.requestFocus();
			data.valid = false;
			return data;
		}
		return data;
	}

	/**
	 * Returns the first overlay in list order whose visibility is not GONE, so INVISIBLE counts as
	 * showing; returns null when no overlay is showing.
	 */
	private View getVisibleOverlay() {
		for (final View v : this.overlays) {
			if (v.getVisibility() != View.GONE) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Reopens the overlay recorded in savedOverlayId without animation. animateContent is false,
	 * so the agreements overlay's tag Runnable does not reset its checkboxes. Any other code, such
	 * as 0, shows nothing.
	 */
	final void showSavedOverlay() {

		switch (this.savedOverlayId) {
			case 1:
				showOverlayAnimated(this.agreementsOverlay, false, false);
				break;
			case 2:
				showOverlayAnimated(this.loginOverlay, false, false);
				break;
			case 3:
				showOverlayAnimated(this.signupOverlay, false, false);
				break;
			case 4:
				showOverlayAnimated(this.signupDataOverlay, false, false);
				break;

		}
	}

	/**
	 * Automatic login needs both a stored security token and a user that UserManager can load. The
	 * token check comes first, so no user is loaded when the token is empty.
	 */
	@Override
	protected boolean canAutoLogin() {
		return !settings.getSecurityToken().equals("")
				&& UserManager.getInstance().loadUser() != null;
	}

	/**
	 * Stores the picked date at 00:00:00 local time and shows it formatted in the birth date
	 * field. The month is zero-based, so (1990, 4, 15) means 15 May 1990.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		final Calendar cal = Calendar.getInstance();
		cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
		this.birthDateMillis = cal.getTimeInMillis();
		final String date = CommonUtils.formatDate(this.birthDateMillis);
		this.signupBirthDate.setText(date);
	}

	/**
	 * Saves the birth date, the login type and a code for the visible overlay. With no overlay
	 * showing, "currentOverlay" is not written and reads back as 0.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("birthDate", birthDateMillis);
		outState.putString("currentLoginType", loginType.toString());

		final View visibleOverlay = getVisibleOverlay();

		// The overlay fields stay null until setupLoginView has run, hence the null checks before
		// comparing.
		if (agreementsOverlay != null && agreementsOverlay.equals(visibleOverlay)) {
			outState.putInt("currentOverlay", 1);
		} else if (loginOverlay != null && loginOverlay.equals(visibleOverlay)) {
			outState.putInt("currentOverlay", 2);
		} else if (signupOverlay != null && signupOverlay.equals(visibleOverlay)) {
			outState.putInt("currentOverlay", 3);
		} else if (signupDataOverlay != null && signupDataOverlay.equals(visibleOverlay)) {
			outState.putInt("currentOverlay", 4);
		}
	}

	/**
	 * Auth callbacks are registered only while the activity is started, so results that arrive
	 * while it is stopped are not handled here. The adapter is recreated to undo its removal in
	 * onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		authService.addLoginListener((LoginListener) this); // Start listening for Logins
		authService.addFirmwareListener((TaskLifecycleListener) this); // Start listening for start / stop of long / blocking tasks
		if (pager != null) {
			pager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		authService.removeLoginListener((LoginListener) this); // Stop listening for Logins
		authService.removeFirmwareListener((TaskLifecycleListener) this); // Stop listening for start / stop of long / blocking tasks
		if (pager != null) {
			pager.setAdapter(null);
		}
	}

	/**
	 * Every inflate method adds its overlay to the container as GONE and returns it for
	 * setupLoginView to list. This one also binds the signup form fields that collectSignupData
	 * reads.
	 */
	private View inflateSignupDataOverlay(ViewGroup overlayContainer) {
		final LayoutInflater inflater = getLayoutInflater();
		final View overlay = inflater.inflate(R.layout.account_overlay_signup_data, overlayContainer, false);
		overlay.setVisibility(View.GONE);
		overlayContainer.addView(overlay);

		final Button loginButton = (Button) overlay.findViewById(R.id.account_button_confirm);

		this.signupEmail = (EditText) overlay.findViewById(R.id.account_signup_text_email);
		this.signupPassword = (EditText) overlay.findViewById(R.id.account_signup_text_password);
		this.signupPasswordConfirm = (EditText) overlay.findViewById(R.id.account_signup_text_password_confirm);
		this.signupBirthDate = (EditText) overlay.findViewById(R.id.account_signup_text_birthdate);
		this.signupFirstName = (EditText) overlay.findViewById(R.id.account_signup_text_firstname);
		this.signupLastName = (EditText) overlay.findViewById(R.id.account_signup_text_lastname);
		this.signupSex = (EditText) overlay.findViewById(R.id.account_signup_text_sex);

		this.passwordHint = (TextView) overlay.findViewById(R.id.account_signup_text_password_hint);

		this.signupPassword.setOnFocusChangeListener(new FocusVisibilityListener(this));
		this.signupBirthDate.setOnClickListener(new BirthDateClickListener(this));
		this.signupSex.setOnClickListener(new SexClickListener(this));

		loginButton.setOnClickListener(new SubmitLoginClickListener(this, loginButton));
		return overlay;
	}

	/**
	 * Signup choice panel offering Facebook, an email account or a temporary account, each handled
	 * by its own listener class.
	 */
	private View inflateSignupOverlay(ViewGroup overlayContainer) {
		final LayoutInflater inflater = getLayoutInflater();
		final View overlay = inflater.inflate(R.layout.account_overlay_signup, overlayContainer, false);
		overlay.setVisibility(View.GONE);
		overlayContainer.addView(overlay);

		final Button facebookSignup = (Button) overlay.findViewById(R.id.account_login_facebook);
		final Button emailSignup = (Button) overlay.findViewById(R.id.account_button_create);
		final TextView emailTemp = (TextView) overlay.findViewById(R.id.btn_register_temp_acc);

		facebookSignup.setOnClickListener(new FacebookClickListener(this));
		emailSignup.setOnClickListener(new EmailLoginClickListener(this));
		emailTemp.setOnClickListener(new TempLoginClickListener(this));
		return overlay;
	}

	/**
	 * Hides every overlay and clears the three password fields on every call, even when nothing
	 * was showing. Hiding the container, the grow-out animation and releasing the blurred bitmap
	 * happen only if an overlay was visible. The return value tells the caller which case
	 * occurred.
	 */
	@Override
	public boolean dismissLoginPanel(boolean animated) {
		boolean wasVisible = false;
		for (final View v : this.overlays) {
			if (v.getVisibility() != View.GONE) {
				wasVisible = true;
				v.setVisibility(View.GONE);
			}
		}
		this.loginPassword.setText("");
		this.signupPassword.setText("");
		this.signupPasswordConfirm.setText("");
		if (wasVisible) {
			overlayContainer.setVisibility(View.GONE);

			if (animated) {
				final Animation animation = AnimationHelper.getInstance().createGrowOutAnimation();
				overlayContainer.startAnimation(animation);
			}

			blurredBackground.setImageBitmap(null);
		}
		return wasVisible;
	}

	/**
	 * TaskLifecycleListener callback. Without a security token, a login-timeout dialog is shown on
	 * whichever activity GlobalState reports as current; with a token, the screen moves on to the
	 * init activity.
	 */
	@Override
	public void onFinish() {
		if (settings.getSecurityToken().equals("")) {
			StartingAlertDialog.newInstanceWithResIds(0, R.string.login_timeout)
					.show(((AppCompatActivity) globalState.getCurrentActivity()).getSupportFragmentManager(), "LoginTimeoutDialog");
		} else {
			openInitActivity();
		}
	}

	/**
	 * forcedLogin is set before the screen moves on to the init activity.
	 */
	@Override
	public void onCancel() {
		forcedLogin = true;
		openInitActivity();
	}

	/**
	 * Builds the whole screen. Error strings are loaded before any form can be validated, and the
	 * saved overlay code is read only after all four overlays exist.
	 */
	@Override
	public void setupLoginView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_starting_new);
		this.emptyFieldError = getResources().getString(R.string.account_error_empty);
		this.passwordMismatchError = getResources().getString(R.string.account_error_diff);
		this.invalidEmailError = getResources().getString(R.string.account_error_bad);
		this.birthDateError = getResources().getString(R.string.account_error_date);
		this.invalidPasswordError = getResources().getString(R.string.account_error_regex);

		// The Facebook SDK's LoginManager delivers its login results to facebookCallback.
		callbackManager = this.getCallbackManager();
		LoginManager.getInstance().registerCallback(callbackManager, this.facebookCallback);

		this.pager = (ViewPager) findViewById(R.id.pager);
		this.pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.pager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));

		this.pagerContainer = findViewById(R.id.pager_container);

		// The indicator, not the pager, receives this activity as its page-change listener. The
		// activity then relays each event to the registered PageFragments.
		final SimpleViewPagerIndicator indicator = (SimpleViewPagerIndicator) findViewById(R.id.page_indicator);
		indicator.setOnPageChangeListener(this);
		indicator.setBackground(null);
		indicator.setViewPager(pager);
		indicator.rebuildIndicators();

		// Init overlay
		this.overlayContainer = (ViewGroup) findViewById(R.id.overlay);
		this.overlayContainer.setOnClickListener(this.overlayClickListener);
		this.overlayContainer.setVisibility(View.GONE);

		this.blurredBackground = (ImageView) findViewById(R.id.blurry_background);

		// The order of the add calls fixes the order of the overlays list.
		this.signupOverlay = inflateSignupOverlay(this.overlayContainer);
		this.overlays.add(this.signupOverlay);
		this.signupDataOverlay = inflateSignupDataOverlay(this.overlayContainer);
		this.overlays.add(this.signupDataOverlay);
		this.loginOverlay = inflateLoginOverlay(this.overlayContainer);
		this.overlays.add(this.loginOverlay);
		this.agreementsOverlay = inflateAgreementsOverlay(this.overlayContainer);
		this.overlays.add(this.agreementsOverlay);

		// Init Login Buttons
		final Button signup = (Button) findViewById(R.id.starting_screen_signup_button);
		final Button login = (Button) findViewById(R.id.starting_screen_login_button);
		signup.setOnClickListener(new PrimaryLoginClickListener(this));
		login.setOnClickListener(new SecondaryLoginClickListener(this));

		if (savedInstanceState != null) {
			birthDateMillis = savedInstanceState.getLong("birthDate");
			savedOverlayId = savedInstanceState.getInt("currentOverlay");
			loginType = LoginType.valueOf(savedInstanceState.getString("currentLoginType"));
		}

		pagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));

		// If authService is still creating an account or logging in, the progress dialog is shown
		// again: argument 1 for account creation, 2 for login. show() after the state has been
		// saved throws IllegalStateException, which is only logged.
		if (authService.isCreatingAccount()) {
			try {
				LoginProgressDialog.newInstance(1).show(getSupportFragmentManager(), "CreateAccountProgressDialog");
			} catch (IllegalStateException e) {
				AppLog.debug(TAG,
						"Creating Dialog after StateSave has no effect, will be restored if needed when the Activity is restored");
			}
		}

		if (authService.isLoggingIn()) {
			try {
				LoginProgressDialog.newInstance(2).show(getSupportFragmentManager(), "CreateAccountProgressDialog");
			} catch (IllegalStateException e) {
				AppLog.debug(TAG,
						"Creating Dialog after StateSave has no effect, will be restored if needed when the Activity is restored");
			}
		}
	}

	private View inflateLoginOverlay(ViewGroup overlayContainer) {
		final LayoutInflater inflater = getLayoutInflater();
		final View overlay = inflater.inflate(R.layout.account_overlay_login, overlayContainer, false);
		overlay.setVisibility(View.GONE);
		overlayContainer.addView(overlay);

		final Button facebookLogin = (Button) overlay.findViewById(R.id.account_login_facebook);
		final Button emailLogin = (Button) overlay.findViewById(R.id.account_button_login);
		final View resetPassword = overlay.findViewById(R.id.account_login_forgot_password);

		this.loginEmail = (EditText) overlay.findViewById(R.id.account_login_text_email);
		this.loginPassword = (EditText) overlay.findViewById(R.id.account_login_text_password);

		resetPassword.setOnClickListener(new ForgotPasswordClickListener(this));

		facebookLogin.setOnClickListener(new FacebookLoginClickListener(this));
		emailLogin.setOnClickListener(new EmailLoginSubmitListener(this));
		loginPassword.setOnEditorActionListener(new EditorActionClickListener(this, emailLogin));
		return overlay;
	}

	/**
	 * Called by PageFragment.onDestroyView.
	 */
	protected void removePageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListeners.remove(listener);
	}

	/**
	 * This method and the two other page callbacks pass each event unchanged to every registered
	 * page.
	 */
	@Override
	public void onPageSelected(int state) {
		for (final ViewPager.OnPageChangeListener listener : this.pageChangeListeners) {
			listener.onPageSelected(state);
		}
	}

	/**
	 * Handles the result of an email login. logOut2 runs first and the password field is cleared
	 * whatever the outcome. When offline, only a toast is shown. Success requires both a non-empty
	 * token and a success code. ACCOUNT_LOCKED shows an alert on the current activity, and
	 * WRONG_CREDENTIALS shows a toast and leaves the panel open. Any other error shows the error
	 * dialog and closes the panel.
	 */
	@Override
	public void onResultReceived(ErrorCode result) {
		UserManager.getInstance().logOut2();
		this.loginPassword.setText("");
		if (!AppVersion.isOnline()) {
			Toast.makeText(this, getResources().getString(R.string.account_error_no_internet), Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!settings.getSecurityToken().equals("") && result.isSuccess()) {
				openInitActivity();
			} else {
				lastErrorCause = ErrorCause.LOGIN;
				final String message = ErrorLog.getInstance().getLastError().getCode().getMessage(this);
				if (result == ErrorCode.ACCOUNT_LOCKED) {
					StartingAlertDialog.newInstance("", message)
							.show(((AppCompatActivity) globalState.getCurrentActivity()).getSupportFragmentManager(), "AlertDialog");
				} else if (result == ErrorCode.WRONG_CREDENTIALS) {
					Toast.makeText(GlobalState.getInstance(), result.getMessage(ActivityStarting.this), Toast.LENGTH_LONG)
							.show();
				} else {
					showErrorDialog(lastErrorCause);
					dismissLoginPanel(true);
				}
			}
		}
	}

	private View.OnClickListener overlayClickListener = new NoOpClickListener(this);
	private FacebookCallback<LoginResult> facebookCallback = new FacebookLoginCallback(this);

	void showOverlay(View target, boolean animated) {
		showOverlayAnimated(target, animated, true);
	}

	/**
	 * Hides all overlays, shows the target and its container, and then blurs a snapshot of the
	 * pager container into the background image.
	 */
	private void showOverlayAnimated(View target, boolean animated, boolean animateContent) {

		for (final View v : this.overlays) {
			v.setVisibility(View.GONE);
		}
		// Only the agreements overlay gets a Runnable tag in this file. It runs only when
		// animateContent is true, which is the case through showOverlay.
		if (animateContent && target.getTag() != null) {
			if (target.getTag() instanceof Runnable) {
				((Runnable) target.getTag()).run();
			}
		}
		target.setVisibility(View.VISIBLE);
		this.overlayContainer.setVisibility(View.VISIBLE);

		// The pager's layer type is set to NONE while the snapshot is taken and restored to its
		// previous value afterwards.
		int type = pager.getLayerType();

		pager.setLayerType(View.LAYER_TYPE_NONE, null);
		blurredBackground
				.setImageBitmap(BlurBuilder.blurView(pagerContainer, true));
		pager.setLayerType(type, null);
		if (animated) {
			final Animation animationIn = AnimationHelper.getInstance().createGrowInAnimation();
			overlayContainer.startAnimation(animationIn);
			Animation animationFade = AnimationHelper.getInstance().createFadeInAnimation();
			// The background fade takes the grow-in duration so that both animations finish
			// together.
			animationFade.setDuration(animationIn.getDuration());
			blurredBackground.startAnimation(animationFade);
		}

		// Called after the snapshot has been turned into the background bitmap.
		BlurBuilder.releaseBuffers();
	}

	/**
	 * Agreements panel. Links in the privacy and terms texts become clickable through
	 * LinkMovementMethod. The next button receives all three checkboxes, and the tag Runnable
	 * resets them when the panel is opened through showOverlay.
	 */
	private View inflateAgreementsOverlay(ViewGroup overlayContainer) {
		final LayoutInflater inflater = getLayoutInflater();
		final View overlay = inflater.inflate(R.layout.account_overlay_agreements, overlayContainer, false);
		overlay.setVisibility(View.GONE);
		overlayContainer.addView(overlay);

		final Button next = (Button) overlay.findViewById(R.id.account_button_next);
		final CheckBox newsletterCheck = (CheckBox) overlay.findViewById(R.id.check_agreements_newsletter);
		final CheckBox privacyCheck = (CheckBox) overlay.findViewById(R.id.check_agreements_privacy);
		final CheckBox termsCheck = (CheckBox) overlay.findViewById(R.id.check_agreements_terms);

		final TextView privacyIndicator = (TextView) overlay.findViewById(R.id.check_agreements_privacy_text);
		final TextView termsIndicator = (TextView) overlay.findViewById(R.id.check_agreements_terms_text);

		privacyIndicator.setMovementMethod(LinkMovementMethod.getInstance());
		termsIndicator.setMovementMethod(LinkMovementMethod.getInstance());

		next.setOnClickListener(new LoginButtonClickListener(this, privacyCheck, termsCheck, newsletterCheck));

		overlay.setTag(new ResetCheckBoxesRunnable(this, termsCheck, privacyCheck, newsletterCheck));
		return overlay;
	}

	/**
	 * Called by PageFragment.onCreateView. Duplicates are ignored, so a view created again does
	 * not receive each event twice.
	 */
	protected void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
		if (!this.pageChangeListeners.contains(listener)) {
			this.pageChangeListeners.add(listener);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		for (final ViewPager.OnPageChangeListener listener : this.pageChangeListeners) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		for (final ViewPager.OnPageChangeListener listener : this.pageChangeListeners) {
			listener.onPageScrollStateChanged(position);
		}
	}

	/**
	 * Records that a login type was chosen and reports it to analytics. A TEMP login goes straight
	 * to the init activity; other types first show the share dialog. Showing that dialog after the
	 * state has been saved throws, and the exception is logged.
	 */
	@Override
	public void onLogin(LoginType type) {
		this.loginTypeChosen = true;
		this.analyticsReporter.trackLogin(type);
		if (type != LoginType.TEMP) {
			DialogFragment dialog = new ShareAccountCreatedDialog();
			try {
				dialog.show(getSupportFragmentManager(), "ShareDialog");
			} catch (IllegalStateException e) {
				AppLog.error(TAG, "IllegalStateException while showing ShareDialog");
			}
		} else {
			openInitActivity();
		}
	}

	/**
	 * Handles a failed account creation. USER_ALREADY_EXIST opens CreateAccountDialog for the same
	 * login type, and any other code shows the account-creation error dialog. Nothing is shown
	 * once the activity is destroyed.
	 */
	@Override
	public void onLoginResult(ErrorCode result, LoginType type) {
		UserManager.getInstance().logOut2();
		if (!isDestroyed()) {
			if (result != ErrorCode.USER_ALREADY_EXIST) {
				lastErrorCause = ErrorCause.ACCOUNT_CREATION;
				showErrorDialog(lastErrorCause);
			} else {
				CreateAccountDialog.newInstance(type).show(getSupportFragmentManager(), "DialogAccountCreateFailed");
			}
		}
	}

	/**
	 * Fills the sex field; collectSignupData later compares this text with the localized labels.
	 */
	protected void setSexText(String text) {
		this.signupSex.setText(text);
	}

	/**
	 * Closes the login panel, then builds the dialog from the cause and the code of the last error
	 * in ErrorLog. The dialog is skipped if the activity is already destroyed.
	 */
	private void showErrorDialog(final ErrorCause cause) {
		dismissLoginPanel(true);
		final DialogFragment dialog = ErrorMessageDialog.newInstance(cause, ErrorLog.getInstance().getLastError().getCode());
		if (!isDestroyed()) {
			dialog.show(getSupportFragmentManager(), "ErrorDialog");
		}
	}

	/**
	 * Hides the keyboard, shows the login progress dialog and starts the login. With no focused
	 * view, getCurrentFocus() returns null, and the resulting NullPointerException is caught so
	 * the login still runs.
	 */
	void performAutoLogin(String email, String password, LoginType type) {
		try {
			this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException e) {
			AppLog.warning(TAG, "Nullpointer hiding keyboard. Totally okay for automatic login");
		}

		LoginProgressDialog.newInstance(2).show(getSupportFragmentManager(), "LoginDialog");
		authService.login(email, password, type);

	}

}
