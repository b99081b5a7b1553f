/*
 * Shows and edits the user's profile: body values, names, sex, birth date, country, unit system,
 * training goal, speed, nutrition, training experience, account sign-up and the profile picture.
 * onCreateView builds the screen through setupViews, whose setup helpers read current values from
 * the UserManager singleton, fill the views and attach listener objects that take this fragment.
 * Most setters write an edit back to UserManager, redraw their views and re-run updateValidation,
 * which colours rows and feeds onBackPressed. Body values are held in metric units and converted
 * only for display when the unit is LB. Nested dialog fragments reach this fragment as their
 * parent through getProfileFragment and call its getters and setters.
 */
package de.bravovia.android.ui.profile;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.core.googlefit.GoogleFitClient;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.dialogs.ErrorMessageDialog;
import de.bravovia.android.ui.freemode.PicturePickerFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.ui.screens.launcher.BaseLoginActivity;
import de.bravovia.android.ui.screens.launcher.dialog.CreateAccountDialog;
import de.bravovia.android.ui.widgets.BlurBuilder;
import de.bravovia.android.ui.widgets.FontTextView;
import de.bravovia.android.ui.widgets.MLRoundedImageView;
import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.enums.LoginType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Country;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.enums.Nutrition;
import de.bravovia.database.enums.Sex;
import de.bravovia.database.enums.TrainingGoal;
import de.bravovia.database.enums.Unit;
import de.bravovia.database.enums.UserSpeed;
import app.sync.ServerConfig;
import app.api.error.ErrorCode;
import e.a.a.image.ImageLoader;
import e.a.a.image.ImageRequest;
import e.a.a.ui.dialog.BaseDialogFragment;
import app.image.loader.ServerConnector;
import app.sync.callbacks.ErrorListener;
import app.sync.callbacks.LoginListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Besides showing the form, the class receives picked dates through onDateSet, can block leaving
 * the screen through onBackPressed, gets the picture upload result through onError, reacts to
 * logins, and takes body data events through onBodyDataAdded and onBodyDataRemoved.
 */
public class ProfileFragment extends PicturePickerFragment implements DatePickerDialog.OnDateSetListener, BackHandler, ErrorListener, LoginListener, ScreenHost, GoogleFitClient.BodyDataChangedListener {
	/**
	 * Set as the tag of a DatePicker so onDateSet knows which field a picked date belongs to;
	 * DatePickerDialogFragment also passes it through its arguments by name and reads it back with
	 * valueOf.
	 */
	public enum ProfileDatePickerType {
		STRENGTH_TRAINING_SINCE, ENDURANCE_TRAINING_SINCE, DATE_OF_BIRTH
	}
	/**
	 * Selects what EditProfileValueDialogFragment edits; the dialog rebuilds it with valueOf from
	 * the "value_type" argument, so the argument must hold one of these constant names exactly.
	 */
	enum ValueDialogType {
		WEIGHT, HEIGHT, BODYFAT, FATFREE, FIRSTNAME, LASTNAME
	};
	/**
	 * Also returned by getLogTag for the picture picker base class.
	 */
	private String				logTag				= ProfileFragment.class.getName();

	/**
	 * Both singletons are fetched once when the fragment is created and used by every setter and
	 * setup helper.
	 */
	UserManager					userManager			= UserManager.getInstance();
	ServerConnector				serverConnector		= ServerConnector.getInstance();
	ViewGroup					goalContainer;
	TextView					strengthSinceText;
	TextView					enduranceSinceText;
	/**
	 * Epoch milliseconds of the birthday, or null when UserManager has none; setupDobRow then
	 * shows an error on the row.
	 */
	Long						dateOfBirth;
	private View				thirdPartyView;
	CallbackManager				callbackManager;

	/**
	 * Epoch milliseconds; setupTrainingSince replaces the Long.MIN_VALUE that UserManager returns
	 * for "not set" with the current time.
	 */
	long						strengthTrainingSince, enduranceTrainingSince;
	TextView					emailField, passwordField, passwordConfirmField;
	View						confirmButton, createAccountButton;
	Nutrition					nutrition;
	ViewGroup					goalGradient;
	ImageView					pictureBackground;

	GradientDrawable			goalDrawable;
	/**
	 * Starting value only; setupGoalField overwrites it with whatever UserManager returns for the
	 * long-term goal.
	 */
	TrainingGoal				trainingGoal		= TrainingGoal.STRENGTH_AND_MUSCLE_BUILDING;
	/**
	 * Half of the goal flip animation that is running: 0 for the outgoing half, 1 for the incoming
	 * one.
	 */
	int							goalAnimationProgress;
	UserSpeed					speed;
	private MLRoundedImageView	profilePicture;
	private TextView weightUnitText, leanMassUnitText, heightUnitText, bodyWeightText, bodyHeightText, leanMassText, genderText, countryText, bodyFatText, dateOfBirthText, unitText, bodyFatUnitText, firstNameText, lastNameText, goalText, goalTitleText;
	private FontTextView userNameText;

	private TextView googleFitConnectedText;
	private View addressView, connectGoogleFitButton;

	/**
	 * Exactly one of the connect button and the "connected" text is visible, decided by the
	 * inherited settings flag. Called from setupThirdParty and again from onResume, so a
	 * connection made while the screen was away shows on return.
	 */
	private void updateGoogleFitVisibility() {
		if (!settings.isGoogleFitEnabled()) {
			connectGoogleFitButton.setVisibility(View.VISIBLE);
			googleFitConnectedText.setVisibility(View.GONE);
		} else {
			connectGoogleFitButton.setVisibility(View.GONE);
			googleFitConnectedText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the inherited croppedBitmap in the round picture view and a blurred copy of it as the
	 * header background. loadPicture uses this while an upload runs, so the local crop is shown
	 * instead of the stored file.
	 */
	final void updatePicture() {
		profilePicture.setImageBitmap(croppedBitmap);
		Bitmap blurredPicture = BlurBuilder.blurBitmap(croppedBitmap, false);
		pictureBackground.setImageBitmap(blurredPicture);
	}


	private RadioButton	speedSlowRadio, speedModerateRadio, speedFastRadio;
	private RadioButton	nutritionDietRadio, nutritionNormalRadio, nutritionMassRadio;
	private RadioGroup	speedRadioGroup, nutritionRadioGroup;
	/**
	 * Built with a reference to this fragment, so the login result can be handled here.
	 */
	FacebookCallback<LoginResult>	facebookCallback	= new FacebookLoginCallback(this);
	private Unit			unit;
	/**
	 * "lb"/"kg" and "ft"/"m"; set in setupBodyValues and updateUnitLabels and read by the value
	 * dialog to label its input.
	 */
	private String			weightUnitLabel, heightUnitLabel;
	/**
	 * True when the chosen unit is LB; every setter checks it to decide whether to convert a
	 * stored metric value before formatting it.
	 */
	private boolean			imperial;
	/**
	 * Metric model values as stored in UserManager; a value of 0 or less fails updateValidation.
	 */
	private double			weight, height;
	/**
	 * Boxed so null means "unknown"; a null body fat counts as valid in updateValidation.
	 */
	private Double			bodyFat, leanBodyMass;
	/**
	 * Resolved once in onCreate and reused by updateValidation, setupDobRow and validateInputs.
	 */
	private String			emptyError, differentError, regexError, badError, dateError;
	private Sex				sex;
	private String			lastName;
	private String			firstName;
	private Country			country;
	/**
	 * Kept so onLogin and onLoginResult can run setupViews again on the same inflated layout.
	 */
	private View			rootView;

	/**
	 * Shows "metric" for KG and "imperial" for anything else, and opens the unit chooser on a tap.
	 */
	private void setupUnitField(View rootView) {
		unit = userManager.getUnit();
		unitText = (TextView) rootView.findViewById(R.id.profile_unit);
		String unitString = (unit == Unit.KG ? getResources().getString(R.string.unit_metric) : getResources().getString(R.string.unit_imperial));
		unitText.setText(unitString);
		unitText.setOnClickListener(new UnitClickListener(this));
	}



	int	counter	= 0;

	/**
	 * Uses the current time as the measurement timestamp handed to UserManager.
	 */
	void setWeight(double value) {
		setWeightWithTime(value, System.currentTimeMillis());
	}

	/**
	 * Stores the weight in kg, shows it converted to lb when imperial, and writes it with the
	 * given timestamp. When body fat is known, the lean mass is recomputed with the body-fat
	 * percentage held fixed: 80 kg at 20 % gives 80 × (1 − 0.20) = 64 kg. The new lean mass is
	 * only displayed; it is not written to UserManager here.
	 */
	private void setWeightWithTime(double value, long bodyDataTimestamp) {
		weight = value;
		// display in imperial
		if (imperial) bodyWeightText.setText(CommonUtils.formatDecimalLocalized(CommonUtils.kgToLb(weight), imperial));
		else bodyWeightText.setText(CommonUtils.formatDecimalLocalized(weight, imperial));

		userManager.setWeight(weight, bodyDataTimestamp);
		if(bodyFat != null) {
			leanBodyMass = weight * (1 - (bodyFat / 100));
			if (imperial) leanMassText.setText(CommonUtils.formatDecimalLocalized(CommonUtils.kgToLb(leanBodyMass), imperial));
			else leanMassText.setText(CommonUtils.formatDecimalLocalized(leanBodyMass, imperial));
		}
		// Runs last so the row colours reflect the new weight.
		updateValidation();
	}

	/**
	 * A null value changes nothing but still re-runs validation. Otherwise the lean mass is kept
	 * and the body fat is derived from it and the current weight and stored: weight 80 kg with
	 * lean mass 60 kg gives 100 × (1 − 60/80) = 25 %.
	 */
	void setLeanBodyMass(Double value) {
		if (value != null) {
			leanBodyMass = value;
			// body fat is derived from the lean body mass and stored
			bodyFat = 100d * (1d-(leanBodyMass / weight));
			userManager.setBodyFatPercent(bodyFat);
			if (imperial) leanMassText.setText(CommonUtils.formatDecimalLocalized(CommonUtils.kgToLb(leanBodyMass), imperial));
			else leanMassText.setText(CommonUtils.formatDecimalLocalized(leanBodyMass, imperial));
			if (leanBodyMass != null) {
				bodyFat = 100 * (1 - (leanBodyMass / weight));
				bodyFatText.setText(CommonUtils.formatDecimalLocalized(bodyFat, imperial));
			} else {
				bodyFat = null;
				bodyFatText.setText(CommonUtils.formatDecimalLocalized(bodyFat, imperial));
			}
		}
		updateValidation();
	}

	/**
	 * Uses the current time as the measurement timestamp.
	 */
	void setHeight(double value) {
		setHeightWithTime(value, System.currentTimeMillis());
	}

	/**
	 * Writes to UserManager before updating the text; in imperial mode the metric height is scaled
	 * by CommonUtils.scaleByFactor for display under the "ft" label.
	 */
	private void setHeightWithTime(double value, long timestamp) {
		height = value;
		userManager.setHeight(height, timestamp);
		if (imperial) bodyHeightText.setText(CommonUtils.formatDecimalLocalized(CommonUtils.scaleByFactor(height), imperial));
		else bodyHeightText.setText(CommonUtils.formatDecimalLocalized(height, imperial));
		updateValidation();
	}

	/**
	 * With a non-null percentage, stores it and derives lean mass from the current weight, e.g. 80
	 * kg at 25 % gives 60 kg. A null value is not written to UserManager and leaves leanBodyMass
	 * as it was; both texts are refreshed either way.
	 */
	void setBodyFat(Double value) {
		bodyFat = value;

		if (bodyFat != null) {
			userManager.setBodyFatPercent(bodyFat);
			leanBodyMass = weight * (1 - (bodyFat / 100));
		}
		bodyFatText.setText(CommonUtils.formatDecimalLocalized(bodyFat, imperial));

		if (imperial) leanMassText.setText(CommonUtils.formatDecimalLocalized(CommonUtils.kgToLb(leanBodyMass), imperial));
		else leanMassText.setText(CommonUtils.formatDecimalLocalized(leanBodyMass, imperial));
		updateValidation();
	}

	@SuppressLint("SetTextI18n")
	void setFirstName(String newFirstName) {
		firstName = newFirstName;
		userManager.setFirstName(firstName);
		firstNameText.setText(firstName);
		userNameText.setText(firstName + " " + lastName);
		updateValidation();
	}

	@SuppressLint("SetTextI18n")
	void setLastName(String value) {
		lastName = value;
		userManager.setLastName(lastName);
		lastNameText.setText(lastName);
		userNameText.setText(firstName + " " + lastName);
		updateValidation();
	}

	/**
	 * The country must be non-null because its name is read at once. No validation pass follows,
	 * since the country is not part of updateValidation.
	 */
	protected void setCountry(Country country) {
		this.country = country;
		countryText.setText(this.country.getName());
		userManager.setCountry2(country);
	}

	/**
	 * The imperial flag is set before the comparison so it always matches the selection. Only a
	 * real change updates the unit text, stores the unit and redraws all body values through
	 * updateUnitLabels.
	 */
	protected void setUnit(Unit selectedUnit) {
		imperial = selectedUnit.equals(Unit.LB);
		if (unit != selectedUnit) {
			unit = selectedUnit;
			switch (selectedUnit) {
				case KG:
					unitText.setText(getResources().getString(R.string.unit_metric));
					break;
				case LB:
					unitText.setText(getResources().getString(R.string.unit_imperial));
					break;
				default:
					break;
			}
			userManager.setUnit(selectedUnit);
			updateUnitLabels();
		}
	}

	/**
	 * UNKNOWN clears the text, which registered users then see flagged as missing by
	 * updateValidation.
	 */
	protected void setSex(Sex selectedSex) {
		sex = selectedSex;
		switch (selectedSex) {
			case FEMALE:
				genderText.setText(getResources().getString(R.string.account_female));
				break;
			case MALE:
				genderText.setText(getResources().getString(R.string.account_male));
				break;
			case UNKNOWN:
				genderText.setText("");
				break;
			default:
				break;
		}
		userManager.setSex(selectedSex);
		updateValidation();
	}

	/**
	 * Feeding each held value back through its setter redraws it in the new unit. Each setter also
	 * writes its value to UserManager again with the current time and revalidates. The order
	 * matters: setLeanBodyMass recomputes body fat from the lean mass, and setBodyFat then
	 * recomputes lean mass from that body fat and the weight.
	 */
	private void updateUnitLabels() {
		// update values if we have a new unit
		setWeight(weight);
		setLeanBodyMass(leanBodyMass);
		setHeight(height);
		setBodyFat(bodyFat);		

		// Only the unit labels are set here; the numbers above were already redrawn by the
		// setters.
		if (unit.equals(Unit.LB)) {
			weightUnitLabel = "lb";
			heightUnitLabel = "ft";
		} else {
			weightUnitLabel = "kg";
			heightUnitLabel = "m";
		}
		heightUnitText.setText(heightUnitLabel);
		weightUnitText.setText(weightUnitLabel);
		leanMassUnitText.setText(weightUnitLabel);
	}

	/**
	 * While an upload is running, the local crop is shown. Otherwise the stored picture file is
	 * loaded with caching turned off, so each call reads the file again, and the result goes to
	 * PictureLoadCallback.
	 */
	private void loadPicture() {
		if (uploadInProgress) updatePicture();
		else {
			AppLog.debug(logTag, "No picture uploading currently, loading it from User");
			File file = userManager.getPictureFile();
			ImageRequest ir = new ImageRequest(getActivity(), file, ServerConfig.sessionCount / 4, ServerConfig.sessionCount / 4);
			ir.setCacheEnabled(false);
			ImageLoader.load(ir, profilePicture, new PictureLoadCallback(this));
		}
	}

	/**
	 * Collapses the sign-up area to the single create-account button, hiding the email, password
	 * and confirm fields and the confirm button.
	 */
	private void showCreateAccountButton() {
		createAccountButton.setVisibility(View.VISIBLE);
		emailField.setVisibility(View.GONE);
		passwordField.setVisibility(View.GONE);
		passwordConfirmField.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
	}

	/**
	 * Colours each required row green when set and red when not, and returns whether all of them
	 * pass. It calls showCreateAccountButton first, so any edit collapses an open sign-up form.
	 * Height and weight must be above 0. For registered users, first name, last name and a known
	 * sex are also required. onBackPressed uses the result to decide whether the user may leave.
	 */
	private boolean updateValidation() {
		boolean validationPassed = true;

		showCreateAccountButton();

		int greenDefined = getResources().getColor(R.color.bravovia_id_27);
		int redDefined = getResources().getColor(R.color.bravovia_id_13);
		
		// Profile form
		
		// Row height
		boolean heightDefined = height > 0;
		if (heightDefined) {
			bodyHeightText.setTextColor(greenDefined);
			heightUnitText.setTextColor(greenDefined);
		} else {
			bodyHeightText.setTextColor(redDefined);
			heightUnitText.setTextColor(redDefined);
		}

		// Combined with &= rather than an early return, so every row is still coloured after one
		// fails.
		validationPassed &= heightDefined;

		// Row weight
		boolean weightDefined = weight > 0;
		if (weightDefined) {
			bodyWeightText.setTextColor(greenDefined);
			weightUnitText.setTextColor(greenDefined);
		} else {
			bodyWeightText.setTextColor(redDefined);
			weightUnitText.setTextColor(redDefined);
		}

		validationPassed &= weightDefined;
		
		// Row bodyFat
		boolean bodyFatDefined = (bodyFat == null || (bodyFat > 0 && bodyFat < 100));
		if (bodyFatDefined) {
			bodyFatText.setTextColor(greenDefined);
			bodyFatUnitText.setTextColor(greenDefined);
		} else {
			bodyFatText.setTextColor(redDefined);
			bodyFatUnitText.setTextColor(redDefined);
		}

		validationPassed &= bodyFatDefined;

		// Only when hosted in ActivityMain, it receives !validationPassed || uploadInProgress, so
		// an invalid form and a running upload are treated alike.
		if (getActivity() instanceof ActivityMain) {
			((ActivityMain) getActivity()).setDrawerEnabled(!validationPassed || uploadInProgress);
			AppLog.debug(logTag, "allValid: " + validationPassed + ", uploadInProgress: " + uploadInProgress);
		}

		// Personal data anamnese form. 
		// If user is registered, first name, last name and sex have to be set too.
		if (userManager.isRegistered()) {
			
			// Row first name
			boolean firstNameDefined = !firstName.isEmpty();
			if (firstNameDefined) {
				firstNameText.setError(null);
			} else {
				firstNameText.setError(emptyError);
			}
			
			validationPassed &= firstNameDefined;
			
			// Row last name
			boolean lastNameDefined = !lastName.isEmpty();
			if (lastNameDefined) {
				lastNameText.setError(null);
			} else {
				lastNameText.setError(emptyError);
			}
			
			validationPassed &= lastNameDefined;
			
			// Row gender
			boolean sexDefined = sex != null && !sex.equals(Sex.UNKNOWN);
			if (sexDefined) {
				genderText.setError(null);
			} else {
				genderText.setError(emptyError);
			}
			
			validationPassed &= sexDefined;
			
		}
		return validationPassed;
	}

	public String getHeightUnit() {
		return heightUnitLabel;
	}

	public String getLastName() {
		return lastName;
	}

	public Double getLeanBodyMass() {
		return leanBodyMass;
	}

	public String getWeightUnit() {
		return weightUnitLabel;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) currentImagePath = savedInstanceState.getString("mCurrentPhotoPath");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emptyError = getResources().getString(R.string.account_error_empty);
		differentError = getResources().getString(R.string.account_error_diff);
		badError = getResources().getString(R.string.account_error_bad);
		regexError = getResources().getString(R.string.account_error_regex);
		dateError = getResources().getString(R.string.account_error_date);
		// Paired with endModifyAnamnese in onDestroy; the error listener added here is removed
		// there as well.
		userManager.startModifyAnamnese(this);
		serverConnector.addErrorListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_profile, container, false);		
		setupViews(rootView);

		return rootView;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		ProfileDatePickerType type = (ProfileDatePickerType) view.getTag();
		switch (type) {
			case DATE_OF_BIRTH:
				dateOfBirth = c.getTimeInMillis();
				dateOfBirthText.setText(CommonUtils.formatDate(dateOfBirth));
				userManager.setBirthday(dateOfBirth);
				break;
			// For the training-since fields the picker was opened with day 1, so the stored value
			// is the first of the chosen month.
			case ENDURANCE_TRAINING_SINCE:
				enduranceTrainingSince = c.getTimeInMillis();
				userManager.setTrainExpEndurance(enduranceTrainingSince);
				enduranceSinceText.setText(CommonUtils.formatMonthYear(enduranceTrainingSince));
				break;
			case STRENGTH_TRAINING_SINCE:
				strengthTrainingSince = c.getTimeInMillis();
				userManager.setTrainExpStrength(strengthTrainingSince);
				strengthSinceText.setText(CommonUtils.formatMonthYear(strengthTrainingSince));
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		userManager.endModifyAnamnese(this);
		ServerConnector.getInstance().syncUser();
		ServerConnector.getInstance().removeErrorListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		profilePicture.setImageBitmap(null);
		pictureBackground.setImageBitmap(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateGoogleFitVisibility();
		updateValidation();
		loadPicture();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCurrentPhotoPath", currentImagePath);
	}

	@Override
	public void onStart() {
		initGoogleFit();
		super.onStart();
		serverConnector.addLoginListener(this);
		loadLatestBodyData(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		serverConnector.removeLoginListener(this);
	}

	/**
	 * Finds the sign-up views, resets them to an empty, collapsed state with progress and password
	 * hint hidden, and wires the Facebook, create-account, confirm and keyboard actions. The whole
	 * row is hidden for registered users. Because setupViews runs again after a login, this also
	 * clears anything typed before.
	 */
	private void setupAccountButtons(View rootView, boolean registered) {
		View accountRow = rootView.findViewById(R.id.profile_create_account);
		createAccountButton = rootView.findViewById(R.id.account_button_create);
		confirmButton = rootView.findViewById(R.id.account_button_confirm);
		confirmButton.setBackgroundResource(R.drawable.button_petrol);
		View fbButton = rootView.findViewById(R.id.account_login_facebook);
		View progress = rootView.findViewById(R.id.profile_create_account_progress);
		emailField = (TextView) rootView.findViewById(R.id.account_signup_text_email);
		passwordField = (TextView) rootView.findViewById(R.id.account_signup_text_password);
		passwordConfirmField = (TextView) rootView.findViewById(R.id.account_signup_text_password_confirm);
		View passwordHint = rootView.findViewById(R.id.account_signup_text_password_hint);
		showCreateAccountButton();
		progress.setVisibility(View.GONE);
		passwordHint.setVisibility(View.GONE);
		emailField.setText(null);
		passwordField.setText(null);
		passwordConfirmField.setText(null);
		// The focus listener receives the hint view, which starts hidden.
		passwordField.setOnFocusChangeListener(new ToggleVisibilityFocusListener(this, passwordHint));

		fbButton.setOnClickListener(new FacebookLoginClickListener(this));
		createAccountButton.setOnClickListener(new ShowLoginPanelClickListener(this));
		// The progress view is handed to the save listener; it is hidden here so the form starts
		// idle.
		confirmButton.setOnClickListener(new ProfileSaveClickListener(this, progress));
		passwordConfirmField.setOnEditorActionListener(new ProfileEditorActionListener(this));
		accountRow.setVisibility(registered ? View.GONE : View.VISIBLE);

	}

	/**
	 * Lets the user choose metric or imperial. The current unit is preselected from UserManager,
	 * and the parent fragment and unit are kept in fields; the radio, OK and cancel listeners each
	 * receive this dialog.
	 */
	public static class UnitDialogFragment extends BaseDialogFragment {
		ProfileFragment	profile;
		Unit			unit;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			profile = getProfileFragment(this);
			unit = UserManager.getInstance().getUnit();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_profile_unit, null);
			if (unit == Unit.KG) ((RadioButton) view.findViewById(R.id.profile_radio_unit_metric)).setChecked(true);
			else if (unit == Unit.LB) ((RadioButton) view.findViewById(R.id.profile_radio_unit_imperial)).setChecked(true);
			((RadioGroup) view.findViewById(R.id.profile_radio_unit)).setOnCheckedChangeListener(new UnitRadioListener(this));
			builder.setTitle(R.string.profile_unit_title);
			builder.setView(view);
			builder.setPositiveButton(R.string.ok, new UnitOkListener(this));
			builder.setNegativeButton(R.string.cancel, new UnitCancelListener(this));

			return builder.create();
		}
	}

	/**
	 * Lets the user pick a sex, preselecting the stored one; with UNKNOWN neither button starts
	 * checked. The radio, OK and cancel listeners each receive this dialog.
	 */
	public static class SexDialogFragment extends BaseDialogFragment {
		Sex				sex;
		ProfileFragment	profile;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			profile = getProfileFragment(this);
			sex = UserManager.getInstance().getSex();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_profile_sex, null);
			if (sex == Sex.MALE) ((RadioButton) view.findViewById(R.id.profile_radio_sex_male)).setChecked(true);
			else if (sex == Sex.FEMALE) ((RadioButton) view.findViewById(R.id.profile_radio_sex_female)).setChecked(true);
			((RadioGroup) view.findViewById(R.id.profile_radio_sex)).setOnCheckedChangeListener(new SexRadioListener(this));
			builder.setTitle(R.string.profile_gender_title);
			builder.setView(view);
			builder.setPositiveButton(R.string.ok, new SexOkListener(this));
			builder.setNegativeButton(R.string.cancel, new SexCancelListener(this));

			return builder.create();
		}
	}

	/**
	 * Offers all countries from the database in a spinner, preselects the user's current country,
	 * and hands the spinner to the OK listener.
	 */
	public static class CountryDialogFragment extends BaseDialogFragment {
		ProfileFragment	profile;

		/**
		 * Lets the ArrayAdapter show a country's name, since the adapter displays each item's
		 * toString.
		 */
		static class CountryWrapper {
			Country	country;

			CountryWrapper(Country c) {
				country = c;
			}

			@Override
			public String toString() {
				return country.getName();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			profile = getProfileFragment(this);
			UserManager userManager = UserManager.getInstance();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_profile_address, null);
			Spinner dropDown = (Spinner) view.findViewById(R.id.address_dialog_country);

			// The wrapper list is built in the same order as this list, so an index into countries
			// is also the matching spinner position.
			List<Country> countries = DatabaseHelper.getInstance().getCountryDao().findAll();
			List<CountryWrapper> countryWrappers = new ArrayList<>(countries.size());
			for (Country c : countries)
				countryWrappers.add(new CountryWrapper(c));
			ArrayAdapter<CountryWrapper> countryAdapter = new ArrayAdapter<CountryWrapper>(getActivity(), R.layout.country_spinner_item, countryWrappers);
			countryAdapter.setDropDownViewResource(R.layout.country_spinner_dropdown_item);
			dropDown.setAdapter(countryAdapter);

			Country country = userManager.getCountry2();
			// indexOf depends on Country.equals recognising the stored country among the loaded
			// ones.
			if (country != null) dropDown.setSelection(countries.indexOf(country));
			builder.setTitle(R.string.profile_country_title);
			builder.setView(view);
			builder.setPositiveButton(R.string.ok, new CountryDialogOkListener(this, dropDown));
			builder.setNegativeButton(R.string.cancel, new CountryDialogCancelListener(this));
			return builder.create();
		}
	}

	/**
	 * Opens either a full date picker for the birth date or a month-and-year picker for the
	 * training-since fields, with the picker tagged by its ProfileDatePickerType.
	 */
	public static class DatePickerDialogFragment extends BaseDialogFragment {
		/**
		 * The date and type go into the fragment arguments rather than fields, so they are
		 * available again in onCreateDialog when the dialog fragment is recreated. The type is
		 * stored by its enum name and read back with valueOf.
		 */
		public static DatePickerDialogFragment newInstance(Calendar date, ProfileDatePickerType tag) {
			DatePickerDialogFragment dlg = new DatePickerDialogFragment();
			Bundle args = new Bundle();
			args.putString("tag", tag.toString());
			args.putInt("year", date.get(Calendar.YEAR));
			args.putInt("month", date.get(Calendar.MONTH));
			args.putInt("day", date.get(Calendar.DAY_OF_MONTH));
			dlg.setArguments(args);
			return dlg;
		}

		ProfileFragment	profile;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			profile = getProfileFragment(this);

			Bundle args = getArguments();
			ProfileDatePickerType type = ProfileDatePickerType.valueOf(args.getString("tag"));
			int year = args.getInt("year");
			int month = args.getInt("month");
			// Only the birth date uses the stored day; the training-since pickers always start on
			// day 1 because only month and year count there.
			int day = type.equals(ProfileDatePickerType.DATE_OF_BIRTH) ? args.getInt("day") : 1;

			// Birth date: the platform date picker dialog reports to the profile fragment's
			// onDateSet, and dates after today cannot be chosen.
			if (type == ProfileDatePickerType.DATE_OF_BIRTH) {
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), profile, year, month, day);
				dialog.getDatePicker().setTag(type);

				dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
				return dialog;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Get the layout inflater
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				DatePicker dp = (DatePicker) inflater.inflate(R.layout.date_picker, null);
				TextView title = (TextView) inflater.inflate(R.layout.date_picker_dialog_title, null);

				Calendar c = Calendar.getInstance();
				// Seeds the title with the starting month and year; DatePickerChangedListener
				// receives the title to follow later changes.
				c.set(year, month, day);
				title.setText(CommonUtils.formatMonthYear(c.getTimeInMillis()));

				dp.init(year, month, day, new DatePickerChangedListener(this, title));
				// hide day
				int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
				dp.findViewById(dayId).setVisibility(View.GONE);
				// The tag lets onDateSet tell which training field the date belongs to, as for the
				// birth date path.
				dp.setTag(type);

				builder.setView(dp);
				builder.setCustomTitle(title);
				builder.setNegativeButton(R.string.cancel, new DatePickerCancelListener(this));
				builder.setPositiveButton(R.string.ok, new DatePickerOkListener(this, dp));
				return builder.create();
			}
		}
	}


	@Override
	protected void onImageCropped(Bitmap croppedBitmap, File profilePictureFile) {
		serverConnector.uploadProfilePicture(profilePictureFile, new WeakReference(profilePicture));
		uploadInProgress = true;
		if (getActivity() instanceof ActivityMain) ((ActivityMain) getActivity()).setDrawerEnabled(true);
	}

	/**
	 * Set in onImageCropped and cleared in onError for both success and failure.
	 */
	boolean	uploadInProgress	= false;

	/**
	 * Shows the stored long-term goal. If reading or applying it throws a NullPointerException,
	 * the "no goal set" text is shown instead. The gradient area opens the goal chooser.
	 */
	private void setupGoalField(View rootView) {
		goalText = (TextView) rootView.findViewById(R.id.profile_goal);
		goalTitleText  = (TextView) rootView.findViewById(R.id.profile_goal_title);
		goalPictogram = (ImageView) rootView.findViewById(R.id.profile_goal_pictogram);
		goalGradient = (ViewGroup) rootView.findViewById(R.id.profile_goal_gradient);
		goalContainer = (ViewGroup) rootView.findViewById(R.id.profile_goal_container);
		
		try {
			trainingGoal = userManager.getLongTermGoal();
			applyGoal(trainingGoal, true);
		} catch (NullPointerException pE) {
			goalText.setText(R.string.profile_goal_no_goal_set);
		}
		goalGradient.setOnClickListener(new TrainingGoalClickListener(this));
	}

	@Override
	public boolean onBackPressed() {
		boolean valid = updateValidation();
		if (uploadInProgress) {
			Toast.makeText(getActivity(), R.string.toast_picture_upload_in_progress, Toast.LENGTH_LONG).show();
			return true;
		} else if (!valid) {
			Toast.makeText(getActivity(), R.string.toast_invalid_fields_in_profile, Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	@Override
	public void onError(ErrorCode code, String message) {
		uploadInProgress = false;
		croppedBitmap = null;
		if (getActivity() instanceof ActivityMain) ((ActivityMain) getActivity()).setDrawerEnabled(false);
		if (code.isSuccess() && message != null) {
			UserManager.getInstance().setPicture(message);
		} else {
			Toast.makeText(getContext(), R.string.toast_error_picture_upload, Toast.LENGTH_SHORT).show();
			loadPicture();
		}
	}

	@Override
	public Screen getScreen() {
		return Screen.PROFILE;
	}

	@Override
	protected String getLogTag() {
		return logTag;
	}

	@Override
	protected Point getCropOutputSize() {
		return new Point(1, 1);
	}

	@Override
	protected CropImageView.CropShape getCropShape() {
		return CropImageView.CropShape.OVAL;
	}

	/**
	 * @return the bodyfat (%)
	 */
	public Double getBodyFat() {
		return bodyFat;
	}

	/**
	 * @return the height
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * @return the weight (kg)
	 */
	public double getWeight() {
		return weight;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Shows the goal's name and pictogram, with a red gradient for muscle building and for any
	 * goal not listed, orange for fitness and green for lean and toned. A goal not listed keeps
	 * resource 0 for the pictogram. With updateGradient false the background is left as it is and
	 * only the text and pictogram change.
	 */
	void applyGoal(TrainingGoal goal, boolean updateGradient) {
		goalText.setText(goal.getName(getActivity()));
		int drawableResource=0,backgroundResource=R.drawable.background_gradient_red;
		switch (goal) {
			case STRENGTH_AND_MUSCLE_BUILDING:
				drawableResource = R.drawable.ic_training_goal_muscle_building;
				break;
			case IMPROVE_FITNESS:
				drawableResource = R.drawable.ic_training_goal_improve_fitness;
				backgroundResource = R.drawable.background_gradient_orange;
				break;
			case GET_LEAN_AND_TONED:
				drawableResource = R.drawable.ic_training_goal_get_lean_toned;
				backgroundResource = R.drawable.background_gradient_green;
				break;
		}
		goalPictogram.setImageResource(drawableResource);
		if(updateGradient) goalGradient.setBackgroundResource(backgroundResource);
	}

	private ImageView goalPictogram;

	/**
	 * The picture view doubles as the button that starts picking a new picture.
	 */
	private void setupPicture(View rootView) {
		profilePicture = (MLRoundedImageView) rootView.findViewById(R.id.profile_picture);
		pictureBackground = (ImageView) rootView.findViewById(R.id.profile_picture_background);		
		profilePicture.setOnClickListener(new ChangePictureClickListener(this));
	}

	/**
	 * One click listener serves both the connect button and the "connected" text; the whole
	 * section is shown only to registered users.
	 */
	private void setupThirdParty(View rootView, boolean registered) {
		thirdPartyView = rootView.findViewById(R.id.profile_thirdparty_connect);
		connectGoogleFitButton = rootView.findViewById(R.id.btn_connect_google_fit);
		googleFitConnectedText = (TextView) rootView.findViewById(R.id.txt_connected_google_fit);
		GoogleFitClickListener googleFitClickListener = new GoogleFitClickListener(this);
		connectGoogleFitButton.setOnClickListener(googleFitClickListener);
		googleFitConnectedText.setOnClickListener(googleFitClickListener);
		updateGoogleFitVisibility();
		thirdPartyView.setVisibility(registered ? View.VISIBLE : View.GONE);
	}

	/**
	 * The listener is attached before the stored speed is checked, so that programmatic check is
	 * reported to SpeedRadioListener too.
	 */
	private void setupSpeed(View rootView) {
		speed  = userManager.getSpeed();
		speedSlowRadio = (RadioButton) rootView.findViewById(R.id.profile_speed_radio_slow);
		speedModerateRadio = (RadioButton) rootView.findViewById(R.id.profile_speed_radio_moderate);
		speedFastRadio = (RadioButton) rootView.findViewById(R.id.profile_speed_radio_fast);
		speedRadioGroup = (RadioGroup) rootView.findViewById(R.id.profile_speed_radio_group);
		speedRadioGroup.setOnCheckedChangeListener(new SpeedRadioListener(this));
		switch(speed) {
			case SLOW:
				speedSlowRadio.setChecked(true);
				break;
			case MODERATE:
				speedModerateRadio.setChecked(true);
				break;
			case FAST:
				speedFastRadio.setChecked(true);
				break;
		}
	}

	/**
	 * Reads the unit first, since it decides both the labels and whether values are converted for
	 * display. A missing lean mass or body fat is shown as "-". The height row has no visibility
	 * change here, while the weight, body fat and lean mass rows are shown only to registered
	 * users.
	 */
	private void setupBodyValues(View rootView, boolean registered) {
		imperial = userManager.getUnit() == Unit.LB;
		// TODO make labels localized
		weightUnitLabel = imperial ? "lb" : "kg";
		heightUnitLabel = imperial ? "ft" : "m";
		View bodyWeightRow = rootView.findViewById(R.id.profile_bodyweight_divider);
		View bodyFatRow = rootView.findViewById(R.id.profile_bodyfat_row);
		View bodyFatDivider = rootView.findViewById(R.id.profile_bodyfat_divider);
		View leanBodyMassRow = rootView.findViewById(R.id.profile_lbm_row);
				
		bodyFatText = (TextView) rootView.findViewById(R.id.profile_bodyfat);
		bodyFatUnitText = (TextView) rootView.findViewById(R.id.profile_bodyfat_unit);
				
		leanMassText = (TextView) rootView.findViewById(R.id.profile_lbm);
		weightUnitText = (TextView) rootView.findViewById(R.id.profile_bodyweight_unit);
		leanMassUnitText = (TextView) rootView.findViewById(R.id.profile_lbm_unit);
		heightUnitText = (TextView) rootView.findViewById(R.id.profile_bodyheight_unit);
		bodyWeightText = (TextView) rootView.findViewById(R.id.profile_bodyweight);
		bodyHeightText = (TextView) rootView.findViewById(R.id.profile_bodyheigth);

		height = userManager.getHeight();
		weight = userManager.getWeight();
		leanBodyMass = userManager.getLeanBodyWeight();
		bodyFat = userManager.getBodyFatPercent();
		
		String heightString, weightString, leanMassString, bodyFatString;
		
		if (imperial) {
			// Weight and lean mass go through kgToLb, while height uses scaleByFactor; the
			// body-fat percentage is never converted.
			weightString = CommonUtils.formatDecimalLocalized(CommonUtils.kgToLb(weight), imperial);
			heightString = CommonUtils.formatDecimalLocalized(CommonUtils.scaleByFactor(height), imperial);
			leanMassString = leanBodyMass != null ? CommonUtils.formatDecimalLocalized(CommonUtils.kgToLb(leanBodyMass), imperial) : "-";
			bodyFatString = bodyFat != null ? CommonUtils.formatDecimalLocalized(bodyFat, imperial) : "-";
		} else {
			weightString = CommonUtils.formatDecimalLocalized(weight, imperial);
			heightString = CommonUtils.formatDecimalLocalized(height, imperial);
			leanMassString = leanBodyMass != null ? CommonUtils.formatDecimalLocalized(leanBodyMass, imperial) : "-";
			bodyFatString = bodyFat != null ? CommonUtils.formatDecimalLocalized(bodyFat, imperial) : "-";	
		}
		bodyWeightText.setText(weightString);
		bodyHeightText.setText(heightString);
		leanMassText.setText(leanMassString);
		bodyFatText.setText(bodyFatString);
		weightUnitText.setText(weightUnitLabel);
		leanMassUnitText.setText(weightUnitLabel);
		heightUnitText.setText(heightUnitLabel);

		bodyWeightText.setOnClickListener(new WeightDialogClickListener(this));
		bodyHeightText.setOnClickListener(new HeightClickListener(this));
		bodyFatText.setOnClickListener(new BodyFatClickListener(this));
		leanMassText.setOnClickListener(new LeanBodyMassClickListener(this));
		
		bodyWeightRow.setVisibility(registered ? View.VISIBLE : View.GONE);
		bodyFatRow.setVisibility(registered ? View.VISIBLE : View.GONE);
		bodyFatDivider.setVisibility(registered ? View.VISIBLE : View.GONE);
		leanBodyMassRow.setVisibility(registered ? View.VISIBLE : View.GONE);
	}



	/**
	 * Preselects the stored nutrition, with NONE shown as the normal button. The listener is
	 * attached first, so this preselection is reported to it as well. The rows appear only for
	 * registered users.
	 */
	private void setupNutrition(View rootView, boolean registered) {
		nutrition = userManager.getNutrition();
		View nutritionRow = rootView.findViewById(R.id.nutrition_table_row);
		View nutritionHeaderRow = rootView.findViewById(R.id.nutrition_header_table_row);
		View nutritionDivider = rootView.findViewById(R.id.profile_nutrition_divider);
		nutritionDietRadio = (RadioButton) rootView.findViewById(R.id.profile_nutrition_radio_diet);
		nutritionNormalRadio = (RadioButton) rootView.findViewById(R.id.profile_nutrition_radio_normal);
		nutritionMassRadio = (RadioButton) rootView.findViewById(R.id.profile_nutrition_radio_mass);
		nutritionRadioGroup = (RadioGroup) rootView.findViewById(R.id.profile_nutrition_radio_group);
		nutritionRadioGroup.setOnCheckedChangeListener(new NutritionRadioListener(this));
		switch(nutrition) {
			case DIET:
				nutritionDietRadio.setChecked(true);
				break;
			case NORMAL:
				nutritionNormalRadio.setChecked(true);
				break;
			case MASS:
				nutritionMassRadio.setChecked(true);
				break;
			case NONE:
				nutritionNormalRadio.setChecked(true);
				break;
		}
		nutritionRow.setVisibility(registered ? View.VISIBLE : View.GONE);
		nutritionHeaderRow.setVisibility(registered ? View.VISIBLE : View.GONE);
		nutritionDivider.setVisibility(registered ? View.VISIBLE : View.GONE);
	}

	/**
	 * Tapping the address view opens the country dialog; an unknown country shows an empty text.
	 */
	private void setupAddress(View rootView, boolean registered) {
		View addressRow = rootView.findViewById(R.id.profile_address_row);		
		addressView = rootView.findViewById(R.id.profile_address);
		countryText = (TextView) rootView.findViewById(R.id.profile_address_country);
	
		addressView.setOnClickListener(new CountryDialogClickListener(this));
	
	
		country = userManager.getCountry2();
		if (country != null) countryText.setText(country.getName());
		else countryText.setText("");
	
		addressRow.setVisibility(registered ? View.VISIBLE : View.GONE);
	}

	/**
	 * Unlike setSex, the switch has no default branch, so any other value leaves the text as it
	 * was in the layout. The row is shown only to registered users.
	 */
	private void setupGender(View rootView, boolean registered) {
		View genderRow = rootView.findViewById(R.id.profile_gender_row);		
		genderText = (TextView) rootView.findViewById(R.id.profile_gender);
		sex = userManager.getSex();
		switch (sex) {
		    case FEMALE:
			   genderText.setText(getResources().getString(R.string.account_female));
			   break;
		    case MALE:
			   genderText.setText(getResources().getString(R.string.account_male));
			   break;
		    case UNKNOWN:
			   genderText.setText("");
			   break;
		}
		genderText.setOnClickListener(new SexDialogClickListener(this));
		genderRow.setVisibility(registered ? View.VISIBLE : View.GONE);
	}

	/**
	 * A stored Long.MIN_VALUE means "never set"; it is replaced by the current time and written
	 * back. If formatting throws a NullPointerException, the current time is used for display
	 * instead, but that fallback is not stored. One listener opens the picker for both rows.
	 */
	private void setupTrainingSince(View rootView, boolean registered) {
		View strengthSinceRow = rootView.findViewById(R.id.profile_strength_since_row);
		View strengthSinceDivider = rootView.findViewById(R.id.profile_strength_since_row_divider);
		View enduranceSinceRow = rootView.findViewById(R.id.profile_endurance_since_row);
		View enduranceSinceDivider = rootView.findViewById(R.id.profile_endurance_since_row_divider);
		strengthSinceText = (TextView) rootView.findViewById(R.id.profile_strength_since);
		
		enduranceSinceText = (TextView) rootView.findViewById(R.id.profile_endurance_since);
		enduranceTrainingSince = userManager.getTrainExpEndurance();
		strengthTrainingSince = userManager.getTrainExpStrength();
		if (enduranceTrainingSince == Long.MIN_VALUE) {
			enduranceTrainingSince = System.currentTimeMillis();
			userManager.setTrainExpEndurance(enduranceTrainingSince);
		}
		if (strengthTrainingSince == Long.MIN_VALUE) {
			strengthTrainingSince = System.currentTimeMillis();
			userManager.setTrainExpStrength(strengthTrainingSince);
		}
		try {
			strengthSinceText.setText(CommonUtils.formatMonthYear(strengthTrainingSince));
		} catch (NullPointerException e) {
			Calendar c = Calendar.getInstance();
			strengthTrainingSince = c.getTimeInMillis();
			strengthSinceText.setText(CommonUtils.formatMonthYear(strengthTrainingSince));
		}
		try {
			enduranceSinceText.setText(CommonUtils.formatMonthYear(enduranceTrainingSince));
		} catch (NullPointerException e) {
			Calendar c = Calendar.getInstance();
			enduranceTrainingSince = c.getTimeInMillis();
			enduranceSinceText.setText(CommonUtils.formatMonthYear(enduranceTrainingSince));
		}

		DatePickerClickListener dpClickListener = new DatePickerClickListener(this);
		strengthSinceText.setOnClickListener(dpClickListener);
		enduranceSinceText.setOnClickListener(dpClickListener);		
		
		strengthSinceRow.setVisibility(registered ? View.VISIBLE : View.GONE);
		enduranceSinceRow.setVisibility(registered ? View.VISIBLE : View.GONE);
		strengthSinceDivider.setVisibility(registered ? View.VISIBLE : View.GONE);
		enduranceSinceDivider.setVisibility(registered ? View.VISIBLE : View.GONE);
		
	}

	/**
	 * The header caps its text size at the size it starts with and shrinks long names. With both
	 * names empty it shows the unregistered placeholder; otherwise the joined name is trimmed, so
	 * "Anna" with an empty last name shows "Anna" without a trailing space.
	 */
	private void setupName(View rootView, boolean registered) {
		firstName = userManager.getFirstName();
		lastName = userManager.getLastName();
		
		View profile = rootView.findViewById(R.id.profile_profile_data);
		View firstRow = rootView.findViewById(R.id.profile_first_row);		
		View lastRow = rootView.findViewById(R.id.profile_last_row);
		userNameText = (FontTextView) rootView.findViewById(R.id.profile_user_name);
		userNameText.setAutoScaleTextSize(true);
		userNameText.setMaxTextSize(userNameText.getTextSize());
		
		firstNameText = (TextView) rootView.findViewById(R.id.profile_first);
		lastNameText = (TextView) rootView.findViewById(R.id.profile_last);
	
		String name = "";
		if(firstName.isEmpty() && lastName.isEmpty()) {
			name = getResources().getString(R.string.unregistered_name);
		} else {
			name = (firstName + " " + lastName).trim();
		}
		
		userNameText.setText(name);
		firstNameText.setText(firstName);
		lastNameText.setText(lastName);
	
		firstNameText.setOnClickListener(new FirstNameClickListener(this));
		lastNameText.setOnClickListener(new LastNameClickListener(this));
	
		profile.setVisibility(registered ? View.VISIBLE : View.GONE);
		firstRow.setVisibility(registered ? View.VISIBLE : View.GONE);
		lastRow.setVisibility(registered ? View.VISIBLE : View.GONE);
	}

	/**
	 * Without a birthday the row shows an error and the picker is seeded with today; otherwise it
	 * is seeded with the stored date.
	 */
	private void setupDobRow(View rootView, boolean registered) {
		View dobRow = rootView.findViewById(R.id.profile_dob_row);		
		dateOfBirthText = (TextView) rootView.findViewById(R.id.profile_dob);
		dateOfBirth = userManager.getBirthday();
		Calendar calendar = Calendar.getInstance();
	
		if (dateOfBirth != null) {
			dateOfBirthText.setText(CommonUtils.formatDate(dateOfBirth));
			dateOfBirthText.setError(null);
			calendar.setTimeInMillis(dateOfBirth);
		} else {
			dateOfBirthText.setText("");
			dateOfBirthText.setError(dateError);
		}
	
		dateOfBirthText.setOnClickListener(new DatePickerDobClickListener(this, calendar));
		dobRow.setVisibility(registered ? View.VISIBLE : View.GONE);
	}

	/**
	 * The helpers fill the view fields and model values that updateValidation reads, so it must
	 * run last. The registered flag is read once and decides which rows each helper shows. The
	 * same sequence runs again after a login to re-read everything and re-attach listeners.
	 */
	private void setupViews(View rootView) {
		boolean registered = userManager.isRegistered();
		setupPicture(rootView);
		setupGoalField(rootView);
		setupAccountButtons(rootView, registered);
	
		setupNutrition(rootView,registered);
		setupUnitField(rootView);
		setupSpeed(rootView);
		setupName(rootView,registered);
		setupTrainingSince(rootView, registered);
		setupBodyValues(rootView,registered);
		setupGender(rootView,registered);
		setupDobRow(rootView, registered);
		setupAddress(rootView, registered);
		setupThirdParty(rootView,registered);
	
		updateValidation();
	}

	/**
	 * Nested dialogs must be shown with this fragment as their parent; any other parent makes this
	 * throw.
	 */
	private static ProfileFragment getProfileFragment(DialogFragment dialog) {
		Fragment frag = dialog.getParentFragment();
		if (frag instanceof ProfileFragment) return (ProfileFragment) frag;
		else throw new RuntimeException("CountryDialogFragment needs to be added to FragmentProfile only");
	}

	BaseLoginActivity.LoginData validateInputs(TextView email, TextView password, TextView passwordConfirm) {
		BaseLoginActivity.LoginData data = new BaseLoginActivity.LoginData();
		data.valid = true;
		data.email = email.getText().toString();
		data.email = data.email.trim();
		if (data.email.equals("")) {
			email.setError(emptyError);
			email.requestFocus();
			data.valid = false;
			return data;
		} else if (!data.email.matches("\\A[^@]+@[^@]+\\z")) {
			email.setError(badError);
			email.requestFocus();
			data.valid = false;
			return data;

		} else email.setError(null);
		data.password = password.getText().toString();

		String confirm = passwordConfirm.getText().toString();

		if (!data.password.matches("^(?=.*\\W+.*|.*\\d+.*).{8,}")) {
			password.setError(regexError);
			password.requestFocus();
			data.valid = false;
			return data;
		} else if (!data.password.equals(confirm)) {
			password.setError(differentError);
			passwordConfirm.requestFocus();
			passwordConfirm.setError(differentError);
			data.valid = false;
			return data;

		} else if (data.password.equals("")) {
			password.setError(emptyError);
			password.requestFocus();
			data.valid = false;
			return data;

		} else if (confirm.equals("")) {
			passwordConfirm.setError(emptyError);
			passwordConfirm.requestFocus();
			data.valid = false;
			return data;

		} else {
			password.setError(null);
			passwordConfirm.setError(null);
		}
		return data;
	}

	@Override
	public void onLogin(LoginType type) {
		component2.trackLogin(type);
		userManager.startModifyAnamnese(this);
		setupViews(rootView);
	}

	@Override
	public void onLoginResult(ErrorCode errorCode, LoginType type) {
		if (errorCode != ErrorCode.USER_ALREADY_EXIST) {
			ErrorMessageDialog.newInstance(ErrorCause.ACCOUNT_CREATION, errorCode).show(getFragmentManager(), "ErrorDialog");
		} else {
			CreateAccountDialog.newInstance(type).show(getFragmentManager(), "DialogAccountCreateFailed");
		}
		userManager.startModifyAnamnese(this);
		setupViews(rootView);
	}

	/**
	 * Edits one value chosen by the "value_type" argument. A missing argument becomes "", which
	 * valueOf rejects with an exception. The dialog reads the unit from UserManager, prefills the
	 * input from the parent fragment's getters, and leaves applying the edit to its listener
	 * classes.
	 */
	public static class EditProfileValueDialogFragment extends BaseDialogFragment {
		EditText			input;
		boolean				imperial;
		ProfileFragment		profile;
		private UserManager	userManager;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			profile = getProfileFragment(this);
			userManager = UserManager.getInstance();
			imperial = userManager.getUnit().equals(Unit.LB);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_profile_value, null);

			input = (EditText) view.findViewById(R.id.profile_dialog_value);
			TextView unitText = (TextView) view.findViewById(R.id.profile_dialog_unit);
			ValueDialogType type = ValueDialogType.valueOf(getArguments().getString("value_type", ""));

			String title = getTypeLabel(type);

			applyInputType(input, type);
			setUnitText(unitText, type);
			fillValue(input, type);

			String t = getActivity().getResources().getString(R.string.profile_edit_value_dialog_title, title);

			builder.setView(view);
			builder.setTitle(t);

			// The OK button gets EditValueNoOpListener, while the show listener receives the
			// dialog and the value type.
			builder.setPositiveButton(R.string.ok, new EditValueNoOpListener(this));
			builder.setNegativeButton(R.string.cancel, new EditValueCancelListener(this));

			final AlertDialog dialog = builder.create();

			input.setOnFocusChangeListener(new EditValueFocusListener(this));
			input.requestFocus();
			input.setOnEditorActionListener(new EditValueEditorActionListener(this, dialog));
			dialog.setOnShowListener(new EditValueShowListener(this, dialog, type));

			return dialog;
		}

		/**
		 * Numeric values are formatted from the profile's metric values, with lean mass and weight
		 * converted to lb and height scaled when imperial. Body fat is shown as a plain
		 * percentage, and a missing body fat or lean mass leaves the input empty.
		 */
		private void fillValue(EditText input, ValueDialogType type) {
			switch (type) {
				case BODYFAT:
					Double bodyFatPercent = profile.getBodyFat();
					input.setText(bodyFatPercent != null ? CommonUtils.formatDecimalLocalized(bodyFatPercent, true) : "");
					break;
				case FATFREE:
					Double leanBodyMass = profile.getLeanBodyMass();
					if (leanBodyMass != null) {
						if (imperial) input.setText(CommonUtils.formatDecimalLocalized(CommonUtils.kgToLb(leanBodyMass), true));
						else input.setText(CommonUtils.formatDecimalLocalized(leanBodyMass, true));
					} else input.setText("");
					break;
				case HEIGHT:
					double height = profile.getHeight();
					if (imperial) input.setText(CommonUtils.formatDecimalLocalized(CommonUtils.scaleByFactor(height), true));
					else input.setText(CommonUtils.formatDecimalLocalized(height, true));
					break;
				case WEIGHT:
					double weight = profile.getWeight();
					if (imperial) input.setText(CommonUtils.formatDecimalLocalized(CommonUtils.kgToLb(weight), true));
					else input.setText(CommonUtils.formatDecimalLocalized(weight, true));
					break;
				case FIRSTNAME:
					String firstName = profile.getFirstName();
					input.setText(firstName);
					break;
				case LASTNAME:
					String lastName = profile.getLastName();
					input.setText(lastName);
					break;
			}

		}

		/**
		 * Picks the string resource used as the dialog title's argument for each value type.
		 */
		private String getTypeLabel(ValueDialogType type) {

			switch (type) {
				case WEIGHT:
					return getString(R.string.profile_bodyweight_title);
				case HEIGHT:
					return getString(R.string.profile_bodyheight_title);
				case BODYFAT:
					return getString(R.string.profile_bodyfat_title);
				case FATFREE:
					return getString(R.string.profile_lbm_title);
				case FIRSTNAME:
					return getString(R.string.profile_first_title);
				case LASTNAME:
					return getString(R.string.profile_last_title);
				default:
					return null;
			}
		}

		/**
		 * Returns null when the text is acceptable and an error message otherwise. Empty body fat
		 * or lean mass is accepted, and body fat must be strictly between 0 and 100. Lean mass is
		 * converted to kg when imperial and must be above 0 and below the stored weight: with 80
		 * kg stored, 60 passes and 80 fails. Height and weight must parse as numbers above 0, and
		 * empty text fails parsing. A name must not be empty; an empty one falls through to the
		 * generic message.
		 */
		String validate(String label, ValueDialogType type) {
			switch (type) {
				case BODYFAT:
					if (label.length() == 0) return null;
					else {
						try {
							double dBodyfat = Double.parseDouble(label);
							if (dBodyfat > 0 && dBodyfat < 100) return null;
							else return getActivity().getResources().getString(R.string.profile_dialog_edit_value_error_percent);
						} catch (NumberFormatException e) {
							return getActivity().getResources().getString(R.string.profile_dialog_edit_value_error_numberformat);
						}
					}
				case FATFREE:
					if (label.length() == 0) return null;
					else {
						try {
							double dLbm = Double.parseDouble(label);
							// Converting first lets the comparison use the stored weight, which is
							// always in kg.
							if (imperial) dLbm = CommonUtils.lbToKg(dLbm);
							if (dLbm >= userManager.getWeight() || dLbm <= 0) return getActivity().getResources().getString(R.string.profile_dialog_edit_value_error_fatfreemass);
							else return null;
						} catch (NumberFormatException e) {
							return getActivity().getResources().getString(R.string.profile_dialog_edit_value_error_numberformat);
						}
					}
				case HEIGHT:
				case WEIGHT:
					try {
						double d = Double.parseDouble(label);
						if (d > 0) return null;
						else return getActivity().getResources().getString(R.string.profile_dialog_edit_value_error_weight);
					} catch (NumberFormatException e) {
						return getActivity().getResources().getString(R.string.profile_dialog_edit_value_error_numberformat);
					}
				case FIRSTNAME:
				case LASTNAME:
					if (label.length() > 0) return null;
					break;
			}
			return getActivity().getResources().getString(R.string.profile_dialog_edit_value_error_generic);
		}

		/**
		 * The weight and height labels come from the profile fragment, so they follow the current
		 * unit; body fat always shows "%" and names hide the unit.
		 */
		private void setUnitText(TextView unitText, ValueDialogType type) {
			switch (type) {
				case BODYFAT:
					unitText.setText("%");
					break;
				case FATFREE:
					unitText.setText(profile.getWeightUnit());
					break;
				case HEIGHT:
					unitText.setText(profile.getHeightUnit());
					break;
				case WEIGHT:
					unitText.setText(profile.getWeightUnit());
					break;
				case FIRSTNAME:
				case LASTNAME:
					unitText.setVisibility(View.GONE);
					break;
			}
		}

		/**
		 * The four numeric types accept decimal numbers, and names get text input that capitalises
		 * each word.
		 */
		private void applyInputType(EditText input, ValueDialogType type) {
			switch (type) {
				case BODYFAT:
					input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					break;
				case FATFREE:
					input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					break;
				case HEIGHT:
					input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					break;
				case WEIGHT:
					input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					break;
				case FIRSTNAME:
				case LASTNAME:
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
					break;
			}
		}
	}

	@Override
	public void onBodyDataAdded(double value, long time) {
		setHeightWithTime(value, time);
	}

	@Override
	public void onBodyDataRemoved(double value, long time) {
		setWeightWithTime(value, time);
	}


}
