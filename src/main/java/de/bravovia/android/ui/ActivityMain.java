/*
 * Hosts the app's main screen: a toolbar, a navigation drawer whose rows open screens, an external
 * store link or a workout sync, and a battery indicator for connected motion sensors. Lifecycle
 * methods register this activity with SensorBluetoothController, ServerConnector and the fragment
 * manager in pairs (onCreate/onDestroy, onStart/onStop, onPostResume/onPause). The listener
 * callbacks then update the drawer rows, the battery icon, the profile header and the credentials
 * dialog. Screen changes go through the shared AppNavigationController. Opening a workout can
 * first detour through the sensor how-to activity, with pendingWorkoutId carrying the workout
 * across that detour and across recreation.
 */
package de.bravovia.android.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.backend.AlarmScheduler;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.analytics.AnalyticsCategory;
import de.bravovia.android.analytics.AnalyticsEvent;
import de.bravovia.android.audiofeedback.AudioFeedbackPlayer;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.workout.WorkoutEventListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.sensor.BooleanValueListener;
import de.bravovia.android.sensor.ConnectionError;
import de.bravovia.android.sensor.ConnectionListener;
import de.bravovia.android.sensor.ConnectionState;
import de.bravovia.android.sensor.IntValueListener;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.dialogs.ConfirmCredentialsDialog;
import de.bravovia.android.ui.session.FreeModeFragment;
import de.bravovia.android.ui.session.RoutineModeFragment;
import de.bravovia.android.ui.screens.sensor.ActivityHowToSensor;
import de.bravovia.android.ui.widgets.FontTextView;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import app.sync.ServerConfig;
import app.api.error.ErrorCode;
import e.a.a.image.ImageLoader;
import e.a.a.image.ImageRequest;
import app.util.AppVersion;
import app.core.util.device.MediaStatus;
import app.image.loader.ServerConnector;
import app.sync.callbacks.CompletionListener;
import app.sync.callbacks.ErrorListener;
import app.sync.callbacks.FlagListener;
import app.sync.callbacks.SyncCallback;
import app.sync.callbacks.TaskResultListener;
import app.connection.ServerRequestTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for sensor connection, battery and status events, back stack
 * changes, and server sync, task and error events. Several of these interface methods are empty
 * because only some events change the UI.
 */
public class ActivityMain extends AbstractBravoviaActivity implements ConnectionListener, BooleanValueListener, IntValueListener, FragmentManager.OnBackStackChangedListener, SyncCallback,
		FlagListener, CompletionListener, ErrorListener, TaskResultListener {
	/**
	 * Counts instances created but not yet finalized; raised in onCreate, lowered in finalize, and
	 * only ever logged.
	 */
	private static int liveInstances = 0;
	AppNavigationController screenNavigator;
	ListView drawerList;
	private DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;
	MenuItem searchMenuItem;
	MenuItem batteryMenuItem;
	private RelativeLayout drawerNavigationLayout;
	private RelativeLayout profileBlock;
	private ImageView profilePicture;
	private FontTextView profileUserName;
	private UserManager appState;
	private WorkoutManager2 mainController;
	ImageView profilePictureBackground;
	SensorBluetoothController sensorManager;

	/**
	 * Workout waiting for the how-to screen to finish; 0 means none. It survives recreation
	 * through onSaveInstanceState and onCreate.
	 */
	private long pendingWorkoutId;
	/**
	 * Last level given to setBatteryPercent; updateBatteryIndicator reads it together with
	 * sensorCharging, which onCharging writes.
	 */
	private int batteryPercent;
	private boolean sensorCharging;

	private boolean lowBatteryWarned;

	/**
	 * Re-arms the low battery warning only once the level is above 15; a level of exactly 15 or
	 * lower leaves the flag as it was.
	 */
	private void updateLowBatteryFlag(int batteryLevelPercent) {
		if (batteryLevelPercent > 15) {
			this.lowBatteryWarned = false;
		}
	}

	/** Marks the drawer item at the given position as checked. */
	private void selectDrawerItem(int position) {
		drawerList.setItemChecked(position, true);
	}

	/**
	 * Keeps the credentials dialog in step with the stored wrong-credentials flag, and does
	 * nothing while isUserAMonkey reports true. The tag lookup stops a second dialog being shown
	 * when this runs again, on each resume and after each server task; dismissAllowingStateLoss
	 * lets it close even after state was saved.
	 */
	private void checkCredentials() {
		if (!MediaStatus.isUserAMonkey()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			DialogFragment dialog = (ConfirmCredentialsDialog) fragmentManager.findFragmentByTag("WrongCredentialsDialog");
			if (settings.isWrongCredentials()) {
				if (dialog == null) {
					// create
					DialogFragment confirmCredentialsDialog = new ConfirmCredentialsDialog();
					confirmCredentialsDialog.show(fragmentManager, "WrongCredentialsDialog");
				}
			} else {
				if(dialog != null)
					dialog.dismissAllowingStateLoss();
			}
		}
	}

	private void disconnectSensors() {
		// Asks each connected sensor, by index 0 to count minus 1, for its battery level; a failed
		// read is printed and the loop goes on with the next sensor.
		int num = this.sensorManager.getConnectedCount();
		for (int i = 0; i < num; i++) {
			try {
				this.sensorManager.readBatteryLevel(i);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the registration id only once a latest anamnese exists, the id is non-empty, it is not
	 * yet marked as sent and no send is already running, so repeated resumes do not start
	 * duplicate sends.
	 */
	private void sendFcmToken() {
		if (UserManager.getInstance().getLatestAnamnese() != null) {
			AppLog.debug("BravoviaMainActivity", "FCM Token: " + settings.getRegistrationId());
			if (!settings.isSentGcmTokenToServer() && !settings.getRegistrationId().equals("")) {
				ServerConnector serverConnector = ServerConnector.getInstance();
				if (!serverConnector.isGcmTokenSending()) {
					serverConnector.sendGcmToken();
				}
			}
		}
	}

	/**
	 * Sets up the toolbar title color, the profile block and the navigation drawer list.
	 */
	private void setupDrawer() {

		Toolbar toolbar = findViewById(R.id.main_toolbar);

		// Workaround, um die Toolbar Überschrift weiß zu machen.
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		// The system title view is looked up by name; a result of 0 means no such id exists and
		// the step is skipped.
		if (actionBarTitleId > 0) {
			TextView title = (TextView) findViewById(actionBarTitleId);
			if (title != null)
				title.setTextColor(-1);
		}

		// Titles and icons are parallel arrays: row i gets title i and icon i, and a missing icon
		// yields resource id -1.
		String[] navigationListTitles = getResources().getStringArray(R.array.drawer_navigation_titles);

		TypedArray navigationListIcons = getResources().obtainTypedArray(R.array.drawer_navigation_icons);

		drawerLayout = findViewById(R.id.drawer_layout);

		drawerNavigationLayout = findViewById(R.id.drawer_navigation_layout);
		drawerList = findViewById(R.id.drawer_list);

		profileBlock = drawerNavigationLayout.findViewById(R.id.profile_block);
		profileBlock.setOnClickListener(new ProfileClickListener(this));

		profilePicture = drawerNavigationLayout.findViewById(R.id.profile_picture);
		profilePictureBackground = drawerNavigationLayout.findViewById(R.id.profile_picture_background);
		profileUserName = drawerNavigationLayout.findViewById(R.id.profile_user_name);

		profileUserName.setAutoScaleTextSize(true);

		// Auto-scaling of the name is capped at the text size the layout gives it.
		profileUserName.setMaxTextSize(profileUserName.getTextSize());

		updateProfile();

		// Removed again in onDestroy.
		ServerConnector.getInstance().addDeviceListener(this);

		ArrayList<NavigationRowItem> navigationListViewContent = new ArrayList<NavigationRowItem>();
		int i = 0;
		for (String title : navigationListTitles) {
			navigationListViewContent.add(new NavigationRowItem(navigationListIcons.getResourceId(i, -1), title));
			i++;
		}

		final ArrayAdapter<NavigationRowItem> navigationListViewAdapter = new NavigationListViewAdapter(this, R.layout.drawer_list_item, navigationListViewContent);
		// The last row starts selected. showSyncingState and showSyncIdleState also change the
		// state of that same last row, and the adapter only keeps an animation running on a row
		// that is selected.
		navigationListViewAdapter.getItem(navigationListViewAdapter.getCount() - 1).setSelected(true);

		// Safe to release here because every icon id has already been copied into the row items.
		navigationListIcons.recycle();

		drawerList.setAdapter(navigationListViewAdapter);
		drawerList.setOnItemClickListener(new NavigationDrawerItemClickListener());

		// syncState here and again in onPostCreate keeps the drawer indicator in step with the
		// drawer's open state.
		drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

		drawerLayout.addDrawerListener(drawerToggle);

		drawerToggle.syncState();
	}

	/**
	 * Marks the last drawer row as syncing (state 1), which makes the adapter spin its icon.
	 * Before setupDrawer has run, the list or its adapter is null and the NullPointerException is
	 * swallowed.
	 */
	private void showSyncingState() {
		try {
			int last = drawerList.getAdapter().getCount() - 1;
			((NavigationRowItem) (drawerList.getAdapter().getItem(last))).setState(1);
			((NavigationListViewAdapter) (drawerList.getAdapter())).notifyDataSetChanged();
		} catch (NullPointerException e) {
			// Adapter from the drawer is not yet available. Show no state.
		}
	}

	/**
	 * Marks the last row as idle after sync (state 2), so the adapter winds the spin down from its
	 * current angle.
	 */
	private void showSyncIdleState() {
		try {
			int last = drawerList.getAdapter().getCount() - 1;
			((NavigationRowItem) (drawerList.getAdapter().getItem(last))).setState(2);
			((NavigationListViewAdapter) (drawerList.getAdapter())).notifyDataSetChanged();
		} catch (NullPointerException e) {
			// Adapter from the drawer is not yet available. Show no state.
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// The pre-decrement logs the count that remains after this instance.
		AppLog.verbose("BravoviaMainActivity", "finalize() " + --liveInstances);
	}

	/**
	 * Stores the level and re-arms the low battery flag. The indicator is redrawn only once the
	 * menu has been prepared; before that, onPrepareOptionsMenu draws it later from the stored
	 * value.
	 */
	public void setBatteryPercent(int batteryLevelPercent) {
		batteryPercent = batteryLevelPercent;
		updateLowBatteryFlag(batteryLevelPercent);
		MenuItem item = batteryMenuItem;
		if (item != null) {
			updateBatteryIndicator(item.getActionView());
		}
	}

	/**
	 * Closes the navigation drawer.
	 *
	 * @return true if the drawer was open
	 */
	public boolean closeDrawerIfOpen() {
		// 8388611 is the value of Gravity.START, so this asks about the start-edge drawer;
		// closeDrawer is called whether or not it was open.
		boolean open = drawerLayout.isDrawerOpen(8388611);
		drawerLayout.closeDrawer(drawerNavigationLayout);
		return open;
	}

	public void connectSensors() {
		// A false result from connectAll only shows a toast; the menu is invalidated either way so
		// the battery item is redrawn.
		if (!sensorManager.connectAll(GlobalState.getInstance(), UserManager.getInstance().getSensorMacs())) {
			Toast.makeText(this, "No sensors in your list", Toast.LENGTH_SHORT).show();
		}
		invalidateOptionsMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The navigator, user manager and workout manager are set up before super.onCreate, and
		// the workout session is cleared on every creation, including recreation.
		AppNavigationController.setActivity(this);
		screenNavigator = AppNavigationController.getInstance();
		appState = UserManager.getInstance();
		mainController = WorkoutManager2.getInstance((WorkoutEventListener) null);
		mainController.clearSession();

		super.onCreate(savedInstanceState);
		liveInstances++;
		GlobalState.getInstance().setMainActivity(this);

		setContentView(R.layout.activity_main);

		// initializing the ToolBar
		Toolbar toolbar = findViewById(R.id.main_toolbar);
		setSupportActionBar(toolbar);

		// Set to false while the activity is created; onPause and onStop set it back to true.
		ServerConfig.verboseLogging = false;

		setupDrawer();
		sensorManager = SensorBluetoothController.getInstance();
		sensorManager.setConnectionMode(ConnectionState.CONNECTED_PASSIVE);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.addOnBackStackChangedListener(this);
		// Restores the navigator's screen state from the saved bundle, after the back stack
		// listener has been added.
		screenNavigator.restoreState(savedInstanceState, fragmentManager);

		sensorManager.addConnectionStateListener(this);

		AlarmScheduler.getInstance().cancelAlarm();

		// unregister in onDestroy()
		ServerConnector.getInstance().addErrorListener(this);

		// Restores a workout that was waiting for the how-to screen when the activity was
		// recreated; a fresh start checks for Play services.
		if (savedInstanceState != null) {
			// The default of 0 means no workout was waiting.
			pendingWorkoutId = savedInstanceState.getLong("WORKOUT_ID_TO_START", 0);
		} else {
			GlobalState.checkPlayServices(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Failures while hiding the keyboard during teardown are ignored.
			hideKeyboard();
		} catch (Exception e) {
		}

		// Undoes the registrations made in onCreate and setupDrawer, and drops the adapter, click
		// listener and bitmaps so the drawer views no longer hold them.
		sensorManager.unregisterListener((Object) this);
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
		// Release memory
		drawerList.setOnItemClickListener(null);
		drawerLayout.setDrawerListener(null);
		drawerList.setAdapter(null);
		profilePicture.setImageBitmap(null);
		profilePictureBackground.setImageBitmap(null);
		GlobalState.getInstance().setMainActivity(null);
		ServerConnector.getInstance().removeDeviceListener(this);
		AudioFeedbackPlayer.shutdown();
		ServerConnector.getInstance().removeErrorListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppLog.debug("BravoviaMainActivity", "onOptionItemSelected()");
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (drawerLayout.getDrawerLockMode(8388611) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED && drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Handle action buttons
		switch (item.getItemId()) {
		case R.id.sensor_battery:
			// The battery item opens the sensor screen through the navigator; a click on its
			// action view goes to the OptionsClickListener set in onPrepareOptionsMenu.
			screenNavigator.onSensorButtonClicked();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		AppLog.debug("BravoviaMainActivity", "onPause()");
		// Sync callbacks are only received between onPostResume and onPause.
		ServerConnector.getInstance().removeSyncCallback(this);
		ServerConfig.verboseLogging = true;
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		AppLog.debug("BravoviaMainActivity", "onResume()");
		ServerConnector.getInstance().addSyncCallback(this);
		// Sync events that came while paused were missed, so the row is redrawn from the current
		// sync state.
		if (ServerConnector.getInstance().isSyncRunning()) {
			showSyncingState();
		} else {
			showSyncIdleState();
		}

		String gotoFragment = getIntent().getStringExtra("goto");
		// The extra is removed after reading so a later resume with the same intent does not
		// navigate again.
		getIntent().removeExtra("goto");
		if (gotoFragment != null)
			GlobalState.getInstance().setGotoScreen(gotoFragment);

		// A target screen, from the intent or set elsewhere on GlobalState, is opened once and
		// then replaced with NOTHING.
		Screen screen = GlobalState.getInstance().getGotoScreen();

		if (screen != null) {
			AppLog.info("BravoviaMainActivity", "going to screen " + screen.toString());
			screenNavigator.navigateTo(screen);
			GlobalState.getInstance().setGotoScreen("NOTHING");
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Items are cached for onBackPressed and setBatteryPercent. This runs again after each
		// invalidateOptionsMenu, so the battery view is rebound and redrawn each time.
		searchMenuItem = menu.findItem(R.id.search);
		this.batteryMenuItem = menu.findItem(R.id.sensor_battery);
		View batteryView = this.batteryMenuItem.getActionView();

		batteryView.setOnClickListener(new OptionsClickListener(this));

		updateBatteryIndicator(this.batteryMenuItem.getActionView());
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to the navigator; when it returns false only an error is logged.
		if (this.screenNavigator.onRequestPermissionsResult(requestCode, permissions, grantResults) == false) {
			AppLog.error("BravoviaMainActivity", "topFragment could not process the issued permission request!");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume repeats the agreement check, the registration id send and the credentials
		// check.
		showCrashlyticsAgreement();
		sendFcmToken();
		checkCredentials();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		screenNavigator.saveState(outState);
		// Only a waiting workout is saved; onCreate reads 0 when the key is absent.
		if (pendingWorkoutId != 0) {
			outState.putLong("WORKOUT_ID_TO_START", pendingWorkoutId);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Battery and status listeners live from onStart to onStop.
		sensorManager.addBatteryListener(this);
		sensorManager.addSensorStatusListener(this);

		disconnectSensors();

		ServerConnector serverConnector = ServerConnector.getInstance();
		serverConnector.addStatusListener(this);
		serverConnector.addRequestListener(this);

		// The app version is checked on start only in debug builds with the version check enabled.
		if (AppVersion.isDebugBuild()) {
			// The answer arrives in onToggle, which turns this setting off, so the check does not
			// repeat until the setting is set again.
			if (settings.isCheckAppVersion())
				serverConnector.checkAppVersion();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		sensorManager.removeBatteryListener(this);
		sensorManager.removeSensorStatusListener(this);
		ServerConfig.verboseLogging = true;
		ServerConnector serverConnector = ServerConnector.getInstance();
		serverConnector.removeStatusListener(this);
		serverConnector.removeRequestListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer. An expanded search view goes straight to default
		// handling; otherwise the navigator may consume the press, and default handling runs only
		// if it returns false.
		if (closeDrawerIfOpen()) {
			// Drawer was open and has been closed
		} else {
			if (searchMenuItem != null && !((SearchView) searchMenuItem.getActionView()).isIconified()) {
				super.onBackPressed();
			} else if (!screenNavigator.onBackPressed()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onBackStackChanged() {
		AppLog.debug("BravoviaMainActivity", "BackstackChanged");
		// Rebuilds the menu so onPrepareOptionsMenu reruns for the new top screen.
		invalidateOptionsMenu();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	public void cancelAndFinish() {
		// Every sensor is disconnected before finishing with RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		sensorManager.disconnectAll();
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 is the how-to launch from openWorkout; its result code is ignored and the
		// waiting workout is opened.
		case 1:
			// Back from ActivityHowToSensor

			if (pendingWorkoutId != 0) {
				openWorkout(pendingWorkoutId);
			}
			break;
		default:
			AppLog.warning("BravoviaMainActivity", "Unknown requestCode in onActivityResult: " + requestCode);
		}
	}

	public void updateProfile() {
		String firstName = appState.getFirstName();
		String lastName = appState.getLastName();

		// The unregistered name is shown only when both names are empty; otherwise the first name
		// alone is shown.
		if (firstName.isEmpty() && lastName.isEmpty()) {
			profileUserName.setText(R.string.unregistered_name);
		} else {
			profileUserName.setText(firstName);
		}
		File picture = appState.getPictureFile();
		if (picture != null && picture.exists()) {

			// Width and height are both ServerConfig.sessionCount / 4, with caching turned off for
			// this request.
			ImageRequest request = new ImageRequest(this, picture, ServerConfig.sessionCount / 4, ServerConfig.sessionCount / 4);
			request.setCacheEnabled(false);
			ImageLoader.load(request, profilePicture, new ImageLoadCallback(this, picture));
		}
	}

	public void updateBatteryIndicator(View view) {
		final View sensorIconImage = view.findViewById(R.id.sensor_icon);
		final TextView percentText = view.findViewById(R.id.tv_battery_percent);
		final ImageView batteryImage = view.findViewById(R.id.iv_battery);

		int sensorsConnected = sensorManager.getConnectedCount();
		// Connected sensors replace the plain sensor icon with a percent text and a battery icon.
		if (sensorsConnected > 0) {
			percentText.setVisibility(View.VISIBLE);
			batteryImage.setVisibility(View.VISIBLE);
			sensorIconImage.setVisibility(View.GONE);
			percentText.setText(getString(R.string.battery_percent, this.batteryPercent));

			// Charging overrides the level. Otherwise below 15 is empty, 15 to 24 one quarter, 25
			// to 49 two, 50 to 74 three, and 75 and up full; for example 30 gives the 2/4 icon.
			if (sensorCharging) {
				batteryImage.setImageResource(R.drawable.ic_battery_charging);
			} else {
				if (this.batteryPercent < 15)
					batteryImage.setImageResource(R.drawable.ic_battery_empty);
				else if (this.batteryPercent < 25)
					batteryImage.setImageResource(R.drawable.ic_battery_1_4);
				else if (this.batteryPercent < 50)
					batteryImage.setImageResource(R.drawable.ic_battery_2_4);
				else if (this.batteryPercent < 75)
					batteryImage.setImageResource(R.drawable.ic_battery_3_4);
				else
					batteryImage.setImageResource(R.drawable.ic_battery_4_4);
			}

		} else {
			percentText.setVisibility(View.GONE);
			batteryImage.setVisibility(View.GONE);
			sensorIconImage.setVisibility(View.VISIBLE);
		}

		View connectProgress = view.findViewById(R.id.connect_progress);
		// The progress view shows while any address is still connecting, and is INVISIBLE, still
		// taking its space, otherwise.
		if (sensorManager.getConnectingAddresses().size() > 0) {
			connectProgress.setVisibility(View.VISIBLE);
		} else {
			connectProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 
	 * @param locked
	 *            true to keep the drawer closed, false to allow opening it
	 */
	public void setDrawerEnabled(final boolean locked) {
		if (locked) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		// Locking also hides the drawer indicator and unlocking shows it, so the toolbar and the
		// drawer agree.
		drawerToggle.setDrawerIndicatorEnabled(!locked);

	}

	@Override
	public void onComplete() {
		// Refreshes the profile header when the completion callback fires.
		updateProfile();
	}

	@Override
	public void onConnected(int sensorIndex) {
		// Sensor callbacks hand their UI work to the main thread with runOnUiThread.
		runOnUiThread(new SensorRowRunnable(this));
	}

	@Override
	public void onCharging(int sensorIndex, boolean isCharging) {
		// Written on the callback thread and read by updateBatteryIndicator on the UI thread.
		sensorCharging = isCharging;
		runOnUiThread(new BatteryIndicatorRunnable(this));
	}

	@Override
	public void onToggle(boolean updateAvailable) {
		// The check-version setting is cleared on any answer. The update dialog appears only for
		// an available update outside pre-release builds, and cannot be dismissed without choosing
		// yes or no.
		settings.setCheckAppVersion(false);
		if (updateAvailable) {
			if (CommonUtils.isPreReleaseBuild() == false) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dialog_title_update));
				builder.setMessage(getString(R.string.app_update_available_dialog_message));
				builder.setPositiveButton(getString(R.string.yes), new PlayStoreClickListener(this));
				builder.setNegativeButton(getString(R.string.no), new NoOpClickListener(this));
				builder.setCancelable(false);
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		}

	}

	@Override
	public void onDisconnected(int sensorIndex) {
		// The indicator is reset only once no sensor remains connected.
		if (sensorManager.getConnectedCount() == 0) {
			runOnUiThread(new BatteryResetRunnable(this));
		}
	}

	@Override
	public void onSyncStarted() {
		AppLog.debug("BravoviaMainActivity", "Sync started");
		showSyncingState();
	}

	@Override
	public void onError(ErrorCode code, String msgToDisplay) {
		// Any server error reported through the error listener refreshes the profile header.
		updateProfile();
	}

	@Override
	public void onTaskResult(ServerRequestTask task, ErrorCode result) {
		// Every finished server request rechecks credentials, so the dialog appears or closes as
		// the stored flag changes.
		checkCredentials();
	}

	@Override
	public void onExtraStatus(int hint, boolean select) {
	}

	@Override
	public void onPowered(int sensorIndex, boolean value) {
	}

	@Override
	public void onComplete(int sensorIndex, boolean value) {
	}

	@Override
	public void onConverged(int sensorIndex, boolean value) {
	}

	@Override
	public void onDisconnecting(int sensorIndex) {
	}

	@Override
	public void onStatic(int sensorIndex, boolean isIdle) {
	}

	@Override
	public void onBatteryLevel(int sensorIndex, int level) {
		// The level is posted to the UI thread inside a SelectItemRunnable.
		runOnUiThread(new SelectItemRunnable(this, level));
	}

	@Override
	public void onConnectionError(String address, ConnectionError error) {
		runOnUiThread(new ConnectionErrorRunnable(this, error, address));
	}

	@Override
	public void onSyncResult(ErrorCode result) {
		// The failure toast text depends on whether this is a debug build, and any exception while
		// showing it is ignored. The drawer row returns to idle on both success and failure.
		if (!result.isSuccess()) {
			AppLog.debug("BravoviaMainActivity", "Sync failed with errorCode: " + result);
			try {
				if (AppVersion.isDebugBuild())
					Toast.makeText(GlobalState.getInstance().getCurrentContext(), GlobalState.getInstance().getResources().getString(R.string.sync_failed_toast), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(GlobalState.getInstance().getCurrentContext(), GlobalState.getInstance().getResources().getString(R.string.sync_failed_toast_no_internet), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		} else {
			AppLog.debug("BravoviaMainActivity", "Sync finished");
		}
		showSyncIdleState();
	}

	public void openWorkout(long workoutId) {
		// If a sensor is connected, the sensor how-to has not been completed and nothing is
		// waiting, the how-to activity starts first and the id is kept. onActivityResult then
		// calls this method again, and the non-zero pendingWorkoutId skips the check. Example:
		// openWorkout(42) stores 42; on return openWorkout(42) resets it to 0 and opens workout
		// 42.
		if (pendingWorkoutId == 0 && !settings.isSensorWorkoutCompleted() && SensorBluetoothController.getInstance().getConnectedCount() > 0) {
			// user did not see the HowTo Screen Yet. Let's show it here.
			startActivityForResult(new Intent(this, ActivityHowToSensor.class), 1);
			pendingWorkoutId = workoutId;
			return;
		}
		pendingWorkoutId = 0;
		// The id must name a stored workout, since the result is used without a null check.
		Workout selectedWorkout = DatabaseHelper.getInstance().getWorkoutDao().findById(workoutId);

		// Templates and workouts made from a template open in routine mode, with a flag comparing
		// the template's platform ID with 98857. The arguments still carry the original workoutId.
		// Planned workouts open routine mode with false, and every other workout opens free mode.
		if (selectedWorkout.isTemplate()
				|| selectedWorkout.getTemplate() != null) {
			if (!selectedWorkout.isTemplate()) {
				selectedWorkout = selectedWorkout.getTemplate();
			}
			screenNavigator.showScreen(Screen.ROUTINE_MODE, RoutineModeFragment.createArguments(workoutId, selectedWorkout.getPlatformID() == 98857L), false);
		} else if (selectedWorkout.isPlanned()) {
			screenNavigator.showScreen(Screen.ROUTINE_MODE, RoutineModeFragment.createArguments(workoutId, false), false);
		} else {
			screenNavigator.showScreen(Screen.FREE_MODE, FreeModeFragment.createArguments(workoutId), false);
		}
	}

	/**
	 * Drawer row model holding an icon, a title, a sync state (0 by default, 1 syncing, 2 idle
	 * after sync) and a selected flag that the adapter checks before animating.
	 */
	public static class NavigationRowItem {
		private int iconResId;
		private String title;
		private int state;
		private boolean selected;

		public NavigationRowItem(int iconResId, String title) {
			this.iconResId = iconResId;
			this.title = title;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getIconResId() {
			return iconResId;
		}

		public String getTitle() {
			return title;
		}

		public int getState() {
			return state;
		}

		@Override
		public String toString() {
			return title;
		}

		public void setSelected(boolean b) {
			selected = b;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * Binds NavigationRowItems to drawer rows and drives the rotation of each row's icon from the
	 * row's state.
	 */
	static class NavigationListViewAdapter extends ArrayAdapter<NavigationRowItem> {
		Context context;

		NavigationListViewAdapter(Context context, int textViewResourceId, List<NavigationRowItem> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
		}

		/**
		 * The holder rides in the row view's tag, so its animator follows the recycled view and
		 * can be ended or cancelled on the next bind.
		 */
		private static class ViewHolder {
			TextView titleView;
			ImageView icon;
			ObjectAnimator animator;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final NavigationRowItem rowItem = getItem(position);

			ViewHolder holderItem = null;
			LayoutInflater mInflater = LayoutInflater.from(context);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.drawer_list_item, parent, false);
				holderItem = new ViewHolder();
				holderItem.titleView = convertView.findViewById(R.id.drawer_list_item_text);
				holderItem.icon = convertView.findViewById(R.id.drawer_list_item_icon);
				convertView.setTag(holderItem);

			} else {
				holderItem = (ViewHolder) convertView.getTag();
			}
			holderItem.titleView.setText(rowItem.getTitle());
			holderItem.icon.setImageResource(rowItem.getIconResId());

			// A selected row goes on to the state handling. An unselected row with an animator has
			// it ended and its color reset, then returns early. An unselected row without an
			// animator also goes on to the state handling.
			if (rowItem.isSelected()) {

			} else if (holderItem.animator != null) {
				holderItem.animator.end();
				holderItem.animator = null;
				holderItem.titleView.setTextColor(context.getResources().getColor(R.color.bravovia_id_16));
				return convertView;
			}

			// State 1 spins the icon from 360 to 0 degrees every 2000 ms at constant speed,
			// repeated 10 more times (22 s at most), and greys the title.
			if (rowItem.getState() == 1) {
				if (holderItem.animator != null) {
					holderItem.animator.cancel();
				}
				holderItem.animator = ObjectAnimator.ofFloat(holderItem.icon, "rotation", 360, 0);
				holderItem.animator.setInterpolator(new LinearInterpolator());
				holderItem.animator.setRepeatCount(10);
				holderItem.animator.setRepeatMode(ObjectAnimator.RESTART);
				holderItem.animator.setDuration(2000);
				holderItem.animator.start();
				holderItem.titleView.setTextColor(Color.GRAY);
			} else if (rowItem.getState() == 2) {

				// State 2 winds down from the current angle: 360 when nothing was running,
				// otherwise the running animator's value. The duration is endValue / 0.18 * 2 ms,
				// so 360 gives 4000 ms and 90 gives 1000 ms.
				float endValue = 360;
				if (holderItem.animator != null) {
					endValue = (Float) (holderItem.animator.getAnimatedValue());
					holderItem.animator.cancel();
				}

				holderItem.animator = ObjectAnimator.ofFloat(holderItem.icon, "rotation", endValue, 0);
				holderItem.animator.setDuration((long) (((endValue) / 0.18) * 2));
				holderItem.animator.setInterpolator(new DecelerateInterpolator());
				holderItem.animator.addListener(new NavigationAnimationListener(this, rowItem));
				holderItem.animator.start();
				holderItem.titleView.setTextColor(context.getResources().getColor(R.color.bravovia_id_16));
			} else {
				// Any other state stops the animation at its end value and restores the title
				// color.
				if (holderItem.animator != null) {
					holderItem.animator.end();
					holderItem.animator = null;
				}
				holderItem.titleView.setTextColor(context.getResources().getColor(R.color.bravovia_id_16));
			}
			return convertView;
		}
	}

	/**
	 * Maps drawer positions to actions; the positions must follow the order of the titles array.
	 */
	private class NavigationDrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Screen screenToNavigateTo = null;
			try{
				// The analytics label is the row's title; any failure here is ignored so the click
				// still goes ahead.
				analyticsReporter.trackEventWithLabel(AnalyticsEvent.CLICK_SCREEN_HOME, AnalyticsCategory.MENU, getResources().getStringArray(R.array.drawer_navigation_titles)[position]);
			}catch(Exception e) {
			}
			switch (position) {
			case 0: {
				screenToNavigateTo = Screen.ACTIVITIES;
				break;
			}
			case 1: {
				screenToNavigateTo = Screen.ACTIVITIES_WORKOUTS;
				break;
			}
			case 2: {
				screenToNavigateTo = Screen.EXERCISE_CATALOG;
				break;
			}
			case 3: {
				screenToNavigateTo = Screen.SENSOR;
				break;
			}
			case 4: { // Intent to store
				// Position 4 opens the store link outside the app and sets no screen.
				final Intent myIntent = new Intent(Intent.ACTION_VIEW);
				myIntent.setData(Uri.parse(getString(R.string.link_bravovia_store)));
				startActivity(myIntent);
				break;
			}
			case 5: {
				screenToNavigateTo = Screen.HELP;
				break;
			}
			case 6: {
				screenToNavigateTo = Screen.SETTINGS;
				break;
			}
			case 7: {
				// Position 7 starts a workout sync unless one is already running, in which case it
				// only shows a toast.
				if (ServerConnector.getInstance().isSyncRunning()) {
					Toast.makeText(GlobalState.getInstance(), getResources().getString(R.string.toast_already_synchronizing), Toast.LENGTH_SHORT).show();
				} else {
					ServerConnector.getInstance().syncWorkouts();
				}
				break;
			}
			case 8: {
				screenToNavigateTo = Screen.DEBUG;
				break;
			}
			}

			// Only rows that set a screen navigate; the clicked row is marked checked in every
			// case.
			if (screenToNavigateTo != null) {
				screenNavigator.navigateTo(screenToNavigateTo, true);
			}

			selectDrawerItem(position);
		}
	}
}
