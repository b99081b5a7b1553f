/*
 * Shows the Bluetooth sensors as a tabbed screen: an index tab listing devices plus one tab per
 * device keyed by MAC address, with battery, charging, firmware and connect controls. onCreateView
 * builds the device model from the controller's connected and connecting addresses and the user's
 * saved MACs, sorts it with BravoviaDeviceComparator and has SensorIndexAdapter draw it. Sensor
 * callbacks arrive by sensor index, are mapped to an address and post runnables to the UI thread,
 * where refreshSensorInfo redraws a page from the controller's value cache. Connection and
 * download listeners span onCreate to onDestroy, value listeners onStart to onStop, and the
 * receiver onActivityCreated to onDetach.
 */
package de.bravovia.android.ui.screens.sensor;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.sensor.ConnectionError;
import de.bravovia.android.sensor.ConnectionListener;
import de.bravovia.android.sensor.BooleanValueListener;
import de.bravovia.android.sensor.IntPairListener;
import de.bravovia.android.sensor.IntValueListener;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.sensor.StringListener;
import de.bravovia.android.sensor.StringValueListener;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.dialogs.PermissionDeniedDialog;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.PermissionResultHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.common.log.AppLog;
import app.image.loader.ServerConnector;
import app.sync.callbacks.DownloadListener;
import app.tracking.ObjectTracker;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Implements the listener interfaces itself, so this one instance is what gets registered with
 * SensorBluetoothController and ServerConnector and later removed again.
 */
public class SensorInfoFragment extends AbstractFragment implements IntValueListener, ConnectionListener, StringValueListener, StringListener, BooleanValueListener, IntPairListener, DownloadListener, PermissionResultHandler, ScreenHost {

    protected static final String TAG = "de.bravovia.android.ui.screens.sensor.FragmentSensorInfo_new";
    TabHost tabHost;
    ListView deviceList;
    private ViewGroup rootView;
    boolean scanEnabled = true;
    SensorIndexAdapter indexAdapter;
    /**
     * Every device the screen knows, in sorted order; resetAndRefresh copies it back into
     * visibleDevices when a new scan starts.
     */
    List<BravoviaDevice> allDevices;
    /**
     * The list actually shown: SensorIndexAdapter is built over this same list object, so changes
     * to it appear after notifyDataSetChanged. Lookups by address or UUID search only this list.
     */
    List<BravoviaDevice> visibleDevices;

    // list with temporarily discovered devices
    List<BluetoothDevice> discoveredDevices;
    /**
     * Placeholder entry with no BluetoothDevice, so its address and name are empty strings; its
     * searching flag (bit 16) makes the comparator place it last and the adapter draw the
     * searching row.
     */
    BravoviaDevice searchingDevice;
    private LayoutInflater inflater;
    private Activity activity;
    private BroadcastReceiver bluetoothReceiver;
    /**
     * Timestamp in milliseconds paired with a battery percent, appended by onBatteryLevel only for
     * sensor 0 while its cached state reports charging.
     */
    private LinkedList<Pair<Long, Integer>> batteryHistory = new LinkedList<Pair<Long, Integer>>();
    /**
     * Set by onPowered for sensor 0; chargeStartTime is zeroed there and stamped again by the
     * first following charging report in onCharging.
     */
    long disconnectStartTime;
    long chargeStartTime;
    // for caching the pages for each tab, addressed by macs
    HashMap<String, View> pageViews;
    // for caching the views of the tabs, addressed by tab tags
    HashMap<String, View> tabViews;
    BluetoothAdapter bluetoothAdapter;
    Button rescanButton;
    Context context;
    /**
     * Process-wide controller obtained in the constructor, so it is usable before onCreate and by
     * the comparator at any time.
     */
    SensorBluetoothController sensorManager;
    ObjectAnimator pulseAnimator;
    /**
     * Source of firmware download results through onDownloaded; registered in onCreate and removed
     * in onDestroy.
     */
    private ServerConnector eventBus;

    public SensorInfoFragment() {
        sensorManager = SensorBluetoothController.getInstance();
    }

    private BroadcastReceiver createReceiver() {
        // A new receiver per fragment; it holds a reference back to this fragment to relay
        // discovery and adapter-state broadcasts.
        return new BluetoothEventReceiver(this);
    }

    /**
     * Prepares the shown list for a fresh scan: discovered devices are forgotten, and each known
     * device loses its signal reading and owned flag, so the index shows only what the new scan
     * reports again.
     */
    final void resetAndRefresh() {
        visibleDevices.clear();
        discoveredDevices.clear();

        for (BravoviaDevice entry : allDevices) {
            // Short.MIN_VALUE is the no-reading sentinel; getView hides the signal icon for it.
            entry.setRssi(Short.MIN_VALUE);
            entry.setOwned(false);
        }
        visibleDevices.addAll(allDevices);
        sortDevices();
        indexAdapter.notifyDataSetChanged();
    }

    /**
     * Gates the scan on two preconditions in order: the coarse location permission, then an
     * enabled adapter. Request code 3 must match the case in onPermissionsResult, which repeats
     * the remaining steps once the user answers.
     */
    final void startScan() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
        } else if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            showBluetoothDisabledDialog();
        } else {
            // The list is reset only when the controller reports that scanning actually started.
            if (sensorManager.startScan()) resetAndRefresh();
        }
    }

    /**
     * Shows an AlertDialog that informs the user that Bluetooth is not enabled
     */
    private void showBluetoothDisabledDialog() {
        // Skipped when the fragment is not attached, since getActivity() would then be null and
        // getResources() would throw.
        if (isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.bluetooth_not_enabled));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.ok), new BluetoothEnableClickListener(this));
            builder.create().show();
        }
    }

    /**
     * Sorts the collection of devices depending on their name and their connection
     * status. Also takes the sensor address of a device into account.
     */
    final void sortDevices() {
        // Sorts only visibleDevices; onCreateView also sorts allDevices with the same comparator.
        Collections.sort(visibleDevices, new BravoviaDeviceComparator());
    }

    /**
     * Cancels the pulse animations of the update buttons on all sensor pages.
     */
    private void cancelPulseAnimations() {
        // Each page's update button keeps its running ValueAnimator in its view tag, as set up by
        // refreshSensorInfo.
        for (View page : pageViews.values()) {

            try {
                View UpdateButton = page.findViewById(R.id.sensor_info_update_button);

                Object olddata = UpdateButton.getTag();
                if (olddata != null && olddata instanceof ValueAnimator) {
                    // Remove the animation.
                    ((ValueAnimator) olddata).cancel();
                    // Clearing the tag lets refreshSensorInfo start a fresh animator the next time
                    // the update button is shown, since it only creates one when the tag is null.
                    UpdateButton.setTag(null);
                } else {
                    AppLog.warning(TAG, "SensorUpdateButton does not have a ValueAnimator as a Tag");
                }

            } catch (Exception e) {
                // Any exception, such as a page without an update button, is logged and the loop
                // continues with the next page.
                AppLog.warning(TAG, "SensorUpdateButton not found in page: " + page);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.verbose(TAG, "onActivityCreated()");

        // On a repeated onActivityCreated the existing receiver is unregistered first, so it is
        // not registered twice for the same actions.
        if (bluetoothReceiver == null) {
            bluetoothReceiver = createReceiver();
        } else {
            activity.unregisterReceiver(bluetoothReceiver);
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_UUID);
        IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        IntentFilter filter4 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        IntentFilter filter5 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

        // The same receiver is registered once per filter, receiving device found, discovery
        // finished, discovery started and adapter state changes.
        activity.registerReceiver(bluetoothReceiver, filter);
        activity.registerReceiver(bluetoothReceiver, filter3);
        activity.registerReceiver(bluetoothReceiver, filter4);
        activity.registerReceiver(bluetoothReceiver, filter5);

        // A scan starts automatically only when the controller has no connected sensor and no
        // connection pending.
        if (sensorManager.getConnectedCount() == 0 && sensorManager.getConnectingAddresses().isEmpty()) {
            startScan();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        AppLog.verbose(TAG, "onAttach()");
        super.onAttach(activity);
        // Kept for registering and unregistering the receiver; cleared again in onDetach.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.verbose(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // The collections are created here, before onCreateView fills them, so they outlive view
        // recreation for as long as the fragment instance lives.
        visibleDevices = new LinkedList<BravoviaDevice>();
        allDevices = new LinkedList<BravoviaDevice>();
        discoveredDevices = new LinkedList<BluetoothDevice>();
        pageViews = new HashMap<>();
        tabViews = new HashMap<>();
        // The BluetoothDevice is null here, so getAddress() and getName() return empty strings for
        // this entry.
        searchingDevice = new BravoviaDevice(null);
        searchingDevice.setSearching(true);
        eventBus = ServerConnector.getInstance();
        // Download and connection listeners live from onCreate to onDestroy, unlike the value
        // listeners added in onStart.
        eventBus.addFileListener(this);

        sensorManager.addConnectionStateListener(this);

        // Null on hardware without Bluetooth; startScan and the paired-device lookup in
        // onCreateView check for that.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.verbose(TAG, "onCreateView()");
        // Kept for addDeviceTab and createTabContent, which inflate tab indicators and pages after
        // this call.
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_sensor_info_new, container, false);
        this.rootView = (ViewGroup) rootView.findViewById(R.id.sensor_info_root);

        tabHost = (TabHost) rootView.findViewById(R.id.sensor_info_tabhost);
        final HorizontalScrollView tabsScrollView = (HorizontalScrollView) this.rootView.findViewById(R.id.tabs_scrollview);
        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(R.drawable.divider_white_fading_vertical);

        // Saved MACs come from the user's profile; paired stays an empty set when there is no
        // adapter.
        Set<String> saved = UserManager.getInstance().getSensorMacs();
        Set<BluetoothDevice> paired = new HashSet<BluetoothDevice>();
        if (bluetoothAdapter != null) {
            paired = bluetoothAdapter.getBondedDevices();
        }

        Set<String> connected = sensorManager.getConnectedAddresses();
        // Connected sensors are added first, marked connected and paired, with the UUID taken from
        // the controller's value cache for that sensor index; if the lookup throws, the entry
        // keeps its empty UUID.
        for (String address : connected) {
            BravoviaDevice device = new BravoviaDevice(bluetoothAdapter.getRemoteDevice(address));
            device.setConnected(true);
            try {
                device.setUuid(sensorManager.getValueCache(sensorManager.indexOfAddress(address)).uuid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            device.setPaired(true);
            allDevices.add(device);
            visibleDevices.add(device);
        }

        Set<String> connecting = sensorManager.getConnectingAddresses();

        // For each saved MAC the bonded device with that address is preferred, otherwise a remote
        // device is created from the address. Because BravoviaDevice equality compares addresses,
        // a MAC already added as connected reuses that entry instead of making a duplicate.
        for (String address : saved) {
            BluetoothDevice dev = null;
            for (BluetoothDevice pair : paired) {
                if (pair.getAddress().equals(address)) dev = pair;
            }
            if (dev == null) dev = bluetoothAdapter.getRemoteDevice(address);
            BravoviaDevice entry = new BravoviaDevice(dev);
            if (visibleDevices.contains(entry)) {
                entry = visibleDevices.get(visibleDevices.indexOf(entry));
            }
            entry.setPaired(true);
            // Connecting comes from the controller's pending set; connected is inferred from
            // indexOfAddress returning something other than -1, and a throwing lookup leaves the
            // flag unchanged.
            if (connecting.contains(entry.getAddress())) {
                entry.setConnecting(true);
            }
            try {
                if (sensorManager.indexOfAddress(address) != -1) {
                    entry.setConnected(true);
                }
            } catch (IOException e) {
            }
            if (visibleDevices.contains(entry) == false) {
                allDevices.add(entry);
                visibleDevices.add(entry);

            }
        }

        // Both lists are sorted: visibleDevices for the index list, allDevices so the tabs below
        // are added in the same order.
        sortDevices();
        Collections.sort(allDevices, new BravoviaDeviceComparator());


        // first tab is always the index tab
        View indexPage = inflater.inflate(R.layout.sensor_info_tab_item_design, (ViewGroup) tabHost.findViewById(R.id.tabs), false);
        // The index tab indicator is cached under the tag "index", the same tag its TabSpec uses.
        tabViews.put("index", indexPage);

        final TabHost.TabSpec spec = tabHost.newTabSpec("index");


        TextView tabName = (TextView) indexPage.findViewById(R.id.sensor_tab_name);
        Typeface robotoBlack = ResourcesCompat.getFont(tabName.getContext(), R.font.roboto_black);
        tabName.setTypeface(robotoBlack);
        tabName.setText(R.string.title_tab_sensor_index);

        spec.setIndicator(indexPage);
        spec.setContent(new SensorIndexTabFactory(this, inflater));
        tabHost.addTab(spec);

        // Created before the device tabs: its constructor assigns the fragment's context field,
        // which setConnectButtonState needs when addDeviceTab calls refreshSensorInfo.
        indexAdapter = new SensorIndexAdapter(inflater.getContext(), inflater, R.layout.sensor_info_index_item, visibleDevices);
        deviceList.setAdapter(indexAdapter);

        // One tab per device in allDevices, each tagged with its MAC address.
        for (BravoviaDevice entry : allDevices) {
            addDeviceTab(entry);
        }
        tabHost.setOnTabChangedListener(new SensorTabChangeListener(this, tabsScrollView));


        // A restored tab tag takes priority; otherwise a "go_to_uuid" argument selects the tab of
        // the visible device with that UUID, and the current tab stays as is when no device
        // matches.
        if (savedInstanceState != null) {
            String tabTag = savedInstanceState.getString("currentTabTag");
            if (tabTag != null) this.tabHost.setCurrentTabByTag(tabTag);
        } else {
            // Get page by UUID
            Bundle args = getArguments();
            if (args != null) {
                String uuid = args.getString("go_to_uuid");

                if (uuid != null) {
                    BravoviaDevice dev = findDeviceByUuid(uuid);
                    if (dev != null) {
                        this.tabHost.setCurrentTabByTag(dev.getAddress());
                    }
                }
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.verbose(TAG, "onDestroy()");
        // Mirrors the registrations made in onCreate.
        sensorManager.removeConnectionStateListener(this);
        eventBus.removeFileListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.verbose(TAG, "onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.verbose(TAG, "onDetach()");
        // Stops scanning and unregisters the receiver; unregistering throws when the receiver is
        // not registered, and that exception is ignored.
        sensorManager.stopScan();
        try {
            activity.unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            // this does not matter
        }
        activity = null;
    }

    @Override
    public void onPause() {
        AppLog.verbose(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sensor indices run from 0 to the connected count minus one; for each, status, name,
        // software revision and battery are requested, and the answers arrive through the listener
        // callbacks added in onStart. An IOException skips only that sensor.
        int count = sensorManager.getConnectedCount();
        for (int i = 0; i < count; i++) {
            try {
                sensorManager.readSensorStatus(i);
                sensorManager.readDeviceName(i);
                sensorManager.readSoftwareRevision(i);
                sensorManager.readBatteryLevel(i);
            } catch (IOException e) {
                continue;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabHost != null) {
            outState.putString("currentTabTag", tabHost.getCurrentTabTag());
        }
    }

    @Override
    public void onStart() {
        AppLog.verbose(TAG, "onStart()");
        super.onStart();
        // The value listeners are added here and removed in onStop, so the fragment is registered
        // for these callbacks only while it is started.
        sensorManager.addDeviceInfoListener(this);
        sensorManager.addBatteryListener(this);
        sensorManager.addGapListener(this);
        sensorManager.addSensorStatusListener(this);

        // For connected devices a cached software revision is copied and the page refreshed at
        // once; without one a read is requested and onSoftwareRevision fills it later. The battery
        // level is requested either way.
        for (BravoviaDevice device : visibleDevices) {
            if (device.isConnected()) {
                try {

                    int index = sensorManager.indexOfAddress(device.getAddress());
                    String firmwareVersion = sensorManager.getValueCache(index).softwareRevision;
                    if (firmwareVersion != null) {
                        device.setFirmwareVersion(firmwareVersion);
                        refreshSensorInfo(device.getAddress());
                    } else {
                        sensorManager.readSoftwareRevision(index);
                    }
                    sensorManager.readBatteryLevel(index);
                } catch (IOException e) {
                    continue;
                }
            }
        }
    }

    @Override
    public void onStop() {
        AppLog.verbose(TAG, "onStop()");
        super.onStop();
        sensorManager.removeDeviceInfoListener(this);
        sensorManager.removeBatteryListener(this);
        sensorManager.removeGapListener(this);
        sensorManager.removeSensorStatusListener(this);
        // Stops the endlessly repeating pulse animators while the screen is hidden.
        cancelPulseAnimations();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.verbose(TAG, "onViewCreated()");
    }


    /**
     * Estimates the remaining battery time, assuming 128 minutes for a full charge.
     *
     * @param batteryPercent The percentage of battery left on a charge
     * @return The estimated time remaining.
     */
    private long estimateBatteryTime(final int batteryPercent) {
        // Scales linearly with the missing percentage over 128 minutes: at 75 percent, 25 / 100 *
        // 128 = 32 minutes, which is 32 * 60 * 1000 = 1,920,000 ms; at 100 percent the result is
        // 0.
        final double time_remaining = (double) (100 - batteryPercent) / 100.0 * 128.0;
        long ms_remaining = (long) (time_remaining * 60 * 1000);

        AppLog.debug(TAG, "Battery Level: " + batteryPercent + " time remaining: " + ms_remaining);
        return ms_remaining;
    }

    @Override
    public void onPowered(final int sensor, final boolean isConnected) {
        // Only sensor 0 drives the timers: a report with isConnected true stamps
        // disconnectStartTime and resets chargeStartTime to 0, so the next charging report in
        // onCharging starts a new charge time.
        if (isConnected && sensor == 0) {
            disconnectStartTime = System.currentTimeMillis();
        }
        if (isConnected && sensor == 0) {
            chargeStartTime = 0;
        }


        try {

            final String address = sensorManager.getAddress(sensor);
            // The charging flag is read from the controller's cache rather than from the callback
            // arguments.
            final boolean isCharging = sensorManager.getValueCache(sensor).charging;
            final View page = pageViews.get(address);
            // UI work is posted only when a page exists for the address and the fragment is
            // attached; an IOException from the index lookup ends the call quietly.
            if (page != null && isAdded()) {
                getActivity().runOnUiThread(new ChargingCompleteRunnable(this, page, isConnected, isCharging));
            }
        } catch (IOException e) {
            return;
        }
    }

    @Override
    public void onSerialNumber(int sensor, String oValue) {
        AppLog.debug(TAG, "Sensor ["+sensor+"] UUID: "+oValue);
        try {
            String address = sensorManager.getAddress(sensor);
            // Only the first visible device with that address gets the UUID; the page is then
            // redrawn on the UI thread.
            for (BravoviaDevice device : visibleDevices) {
                if (device.getAddress().equals(address)) {
                    device.setUuid(oValue);
                    break;
                }
            }

            if (isAdded())
                getActivity().runOnUiThread(new RefreshDeviceRunnable(this, address));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search of visibleDevices returning the first match, or null when none matches;
     * findDeviceByUuid below works the same way but skips entries whose UUID is null.
     */
    private BravoviaDevice findDeviceByAddress(String address) {
        BravoviaDevice dev = null;
        for (BravoviaDevice d : visibleDevices) {
            if (d.getAddress().equals(address)) {
                dev = d;
                break;
            }
        }
        return dev;
    }
    private BravoviaDevice findDeviceByUuid(String uuid) {
        BravoviaDevice dev = null;
        for (BravoviaDevice d : visibleDevices) {
            if (d.getUuid() != null && d.getUuid().equals(uuid)) {
                dev = d;
                break;
            }
        }
        return dev;
    }

    @Override
    public void onCharging(final int sensor, final boolean isCharging) {
        // chargeStartTime is stamped only while it is still 0, so repeated charging reports keep
        // the first start time until onPowered clears it.
        if (isCharging && sensor == 0 && chargeStartTime == 0) {
            chargeStartTime = System.currentTimeMillis();
        }

        try {
            String address = sensorManager.getAddress(sensor);
            // Both the full flag and the time estimate come from the sensor's cached state, the
            // estimate through estimateBatteryTime on the cached battery level.
            final boolean isFull = sensorManager.getValueCache(sensor).complete;
            final long estimatedTime = estimateBatteryTime(sensorManager.getValueCache(sensor).batteryLevel);
            final View page = pageViews.get(address);
            if (page != null && isAdded()) {
                getActivity().runOnUiThread(new ChargingTimeRunnable(this, page, estimatedTime, isCharging, isFull));
            }
        } catch (IOException e) {
            return;
        }
    }

    @Override
    public Screen getScreen() {
        return Screen.SENSOR;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private View createTabContent(String address) {
        // Inflated without attaching to the tab content container; the page is tagged with its MAC
        // address and stored in pageViews by addDeviceTab.
        ViewGroup page = (ViewGroup) inflater.inflate(R.layout.sensor_info_tab_content,
                (ViewGroup) tabHost.findViewById(android.R.id.tabcontent), false);
        page.setTag(address);
        TextView connectBtn = (TextView) page.findViewById(R.id.sensor_info_connect_button);
        connectBtn.setOnClickListener(new ConnectToggleClickListener(this, address, connectBtn));
        // The UUID row starts hidden on each new page.
        page.findViewById(R.id.sensor_info_uuid_row).setVisibility(View.GONE);
        return page;
    }

    /**
     * Called when the sensor reports that its battery has changed. Refreshes the
     * battery textview on the current tab page.
     *
     * @param sensor  The sensor that sent the event
     * @param percent The current battery percentage of the sensor
     */
    @Override
    public void onBatteryLevel(final int sensor, final int percent) {
        try {
            // History grows only for sensor 0 while its cached state says charging; the battery
            // runnable is posted for any sensor.
            if (sensor == 0 && sensorManager.getValueCache(0).charging) {
                batteryHistory.add(new Pair<Long, Integer>(System.currentTimeMillis(), percent));
            }

            final String address = sensorManager.getAddress(sensor);
            final long estimatedTime = estimateBatteryTime(percent);
            if (isAdded())
                getActivity().runOnUiThread(new BatteryInfoRunnable(this, address, percent, estimatedTime));
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Handles the result of the COARSE_LOCATION permission request. The scan is
     * started if the permission was granted.
     */

    @Override
    public boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 3, used by startScan and PermissionDeniedDialog, is handled and
        // answered with true; any other code returns false so the caller can route it elsewhere.
        switch (requestCode) {
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Success
                    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                        // After a grant, the same adapter check as in startScan runs before
                        // scanning.
                        showBluetoothDisabledDialog();
                    } else {
                        if (sensorManager.startScan()) {
                            resetAndRefresh();
                        }

                    }
                } else {
                    // Failure
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    // shouldShowRequestPermissionRationale is true when the user declined but may
                    // be asked again, and false after a permanent denial, which leads to
                    // PermissionDeniedDialog with the same code 3.
                    if (showRationale) {
                        // Permission denied but we have the chance to ask again
                        Toast.makeText(getActivity(), R.string.toast_coarse_location_permission_denied, Toast.LENGTH_LONG).show();
                    } else {
                        // Permanently denied
                        PermissionDeniedDialog.newInstance(3)
                                .show(getFragmentManager(), "PermissionPermanentlyDeniedDialog");
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDeviceName(int sensor, final String name) {
        try {
            final String address = sensorManager.getAddress(sensor);
            if (isAdded())
                getActivity().runOnUiThread(new SetDeviceNameRunnable(this, address, name));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a sensor was connected successfully. Requests its device name,
     * writes a log entry and hands the address of the sensor to the UI thread.
     *
     * @param sensor the connected sensor
     */
    @Override
    public void onConnected(int sensor) {
        try {

            // The name read is requested before the UI update is posted; its result returns
            // through onDeviceName.
            sensorManager.readDeviceName(sensor);
            final String address = sensorManager.getAddress(sensor);
            AppLog.debug(TAG, "onConnect, trying to access sensor page with address: " + address);

            if (isAdded())
                getActivity().runOnUiThread(new DeviceConnectRunnable(this, address));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSoftwareRevision(int sensor, String firmwareRevision) {
        try {
            String address = sensorManager.getAddress(sensor);

            // The firmware version is stored on the model before the page update is posted, so
            // later refreshes read it from the device entry.
            for (BravoviaDevice device : visibleDevices) {
                if (device.getAddress().equals(address)) {
                    device.setFirmwareVersion(firmwareRevision);
                    break;
                }
            }

            if (isAdded())
                getActivity().runOnUiThread(new SetFirmwareRunnable(this, address, firmwareRevision));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a sensor is disconnecting.
     *
     * @param sensor the sensor that would be disconnected
     */
    @Override
    public void onDisconnecting(int sensor) {
        AppLog.debug(TAG, "Disconnecting from sensor with index: " + sensor);

        // No address lookup happens here; only the list refresh is posted to the UI thread.
        if (isAdded())
            getActivity().runOnUiThread(new SensorListRefreshRunnable(this));
    }

    /**
     * Creates the tab indicator and content page for one device, adds the tab and returns the
     * page. The tab tag is the MAC address, which is also the key in tabViews and pageViews.
     */
    View addDeviceTab(BravoviaDevice device) {
        final String address = device.getAddress();
        String name = device.getName();
        // The label is shortened for the tab only. For example, a device named "BRAVOVIA 12" gets
        // the tab "GW 12", while the index list keeps the full name.
        if (name.contains("BRAVOVIA")) name = name.replace("BRAVOVIA", "GW");
        String alias = name;
        final TabHost.TabSpec spec = tabHost.newTabSpec(address);
        View indicator = inflater.inflate(R.layout.sensor_info_tab_item_design, (ViewGroup) tabHost.findViewById(R.id.tabs), false);
        tabViews.put(device.getAddress(), indicator);

        TextView txt = (TextView) indicator.findViewById(R.id.sensor_tab_name);
        txt.setText(alias);

        spec.setIndicator(indicator);
        onTabContentBound(device.getAddress(), indicator);

        // The page must be in pageViews before refreshSensorInfo runs, because that method does
        // nothing for an address without a cached page.
        View tabContent = createTabContent(address);
        pageViews.put(address, tabContent);

        spec.setContent(new SensorTabContentFactory(this));
        refreshSensorInfo(device.getAddress());
        tabHost.addTab(spec);
        AppLog.debug(TAG, "tabHost added new Tab, new tab count: " + tabHost.getChildCount());
        return tabContent;
    }

    @Override
    public void onDisconnected(int sensor) {
        try {
            // The address is resolved here on the calling thread, and only the string is handed to
            // the UI runnable.
            String address = sensorManager.getAddress(sensor);
            AppLog.debug(TAG, "Disconnecting from sensor with address: " + address + " and " + "index " + sensor);
            if (isAdded())
                getActivity().runOnUiThread(new DeviceDisconnectRunnable(this, address));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the page of the sensor with the given address
     */
    void refreshSensorInfo(String address) {
        AppLog.debug(TAG, "Refreshing sensor page for address: " + address);
        // Does nothing for an address without a page. When indexOfAddress throws, index stays -1
        // and data stays null, and the page is drawn as disconnected.
        View root = pageViews.get(address);
        if (root != null) {
            int index = -1;
            SensorBluetoothController.SensorValueCache data = null;
            try {
                index = sensorManager.indexOfAddress(address);
                data = sensorManager.getValueCache(index);
            } catch (IOException e) {
                AppLog.warning(TAG, "No sensor connected for this page");

            }

            final TextView batteryBox = ((TextView) root.findViewById(R.id.sensor_info_battery));
            final TextView firmBox = ((TextView) root.findViewById(R.id.sensor_info_firmware));
            final ImageView colorImage = ((ImageView) root.findViewById(R.id.sensor_info_sensor_color));
            final TextView connectBtn = ((TextView) root.findViewById(R.id.sensor_info_connect_button));
            final View chargingRow = ((View) root.findViewById(R.id.sensor_info_charging_row));
            final TextView chargingTxt = ((TextView) root.findViewById(R.id.sensor_info_charging_value));
            final TextView chargingDesc = ((TextView) root.findViewById(R.id.sensor_info_charging_desc));
            final EditText devicename = ((EditText) root.findViewById(R.id.sensor_info_uuid));
            final View batteryRow = ((View) root.findViewById(R.id.sensor_info_battery_row));
            final View firmRow = ((View) root.findViewById(R.id.sensor_info_firmware_row));
            final View UpdateButton = ((View) root.findViewById(R.id.sensor_info_update_button));
            final TextView UpdateButtonText = ((TextView) root.findViewById(R.id.sensor_info_update_button_text));
            final ProgressBar UpdateProgress = ((ProgressBar) root.findViewById(R.id.sensor_info_update_progress));

            // Disconnected pages hide the battery, charging, firmware and update rows, and the
            // button reads Connecting if the controller has the address pending, else Connect.
            if (index == -1) { // this sensor is not connected
                batteryBox.setText("");
                chargingRow.setVisibility(View.GONE);
                batteryRow.setVisibility(View.GONE);
                firmRow.setVisibility(View.GONE);
                chargingTxt.setText("");
                firmBox.setText("");
                colorImage.setImageResource(R.drawable.sensor_info_disconnected);
                UpdateButton.setVisibility(View.GONE);

                if (sensorManager.getConnectingAddresses().contains(address)) {
                    setConnectButtonState(connectBtn, "Connecting");
                } else {
                    setConnectButtonState(connectBtn, "Connect");
                }
            } else {
                batteryRow.setVisibility(View.VISIBLE);
                firmRow.setVisibility(View.VISIBLE);
                BravoviaDevice dev = findDeviceByAddress(address);
                if (dev != null) {
                    if (dev.getUuid() != null) {

                        devicename.setText(dev.getUuid());
                    }
                    // offer an update if a newer firmware than the installed one is known
                    if (data.updating == false && !dev.getFirmwareVersion().equals("")&&!dev.getLatestRev().equals("") && !dev.getFirmwareVersion().equals(dev.getLatestRev())) {
                        // Offered only when no update is running and both the installed and latest
                        // revisions are known and differ, for example installed 1.2 and latest
                        // 1.3. The progress maximum is the firmware file length, so progress is
                        // measured against the file size.
                        UpdateProgress.setMax((int) dev.getFirmwareFile().length());
                        UpdateButton.setVisibility(View.VISIBLE);

                        // The animator lives in the button's tag, which keeps repeated refreshes
                        // from stacking animators and lets cancelPulseAnimations find it. It
                        // scales the text from 1.0 to 1.2 and back, 1.5 seconds each way, without
                        // end.
                        if (UpdateButton.getTag() == null) {
                            ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.2f);
                            animator.setDuration(1500);
                            animator.setRepeatMode(ValueAnimator.REVERSE);
                            animator.setRepeatCount(ValueAnimator.INFINITE);
                            animator.addUpdateListener(new TextScaleListener(this, UpdateButtonText));
                            UpdateButton.setTag(animator);
                            animator.start();
                        }
                        UpdateButtonText.setText(getResources().getString(R.string.bluetooth_update_to, dev.getLatestRev()));
                        UpdateButton.setOnClickListener(new SensorUpdateClickListener(this, data, dev, UpdateButton, UpdateProgress));
                        UpdateButtonText.setOnTouchListener(new OffsetTouchListener(this, UpdateButton));
                    }
                }
                firmBox.setText(dev.getFirmwareVersion());

                // Sensor indices 0 and 1 get their own colour image; any other index shows none.
                switch (index) {
                    case 0:
                        colorImage.setImageResource(R.drawable.sensor_info_connected_1);
                        break;
                    case 1:
                        colorImage.setImageResource(R.drawable.sensor_info_connected_2);
                        break;
                    default:
                        colorImage.setImageDrawable(null);
                        break;
                }


                setConnectButtonState(connectBtn, "Disconnect");
            }
        }
    }

    @Override
    public void onUpdateStatus(int sensor, int ev) {
        AppLog.debug(TAG, "Update: "+ev+"B");

        // The sensor index is resolved to its page; ev is the reported update progress, logged as
        // bytes, and is passed to the progress runnable.
        String address = null;
        try {
            address = sensorManager.getAddress(sensor);
            final View Page = pageViews.get(address);

            if (isAdded())
                getActivity().runOnUiThread(new ProgressAnimationRunnable(this, Page, ev));
        } catch (IOException e) {
            return;
        }
    }

    @Override
    public void onConnectionError(String deviceUuid, ConnectionError ev) {
        // Unlike the index-based callbacks, the error identifies the sensor by UUID, which is
        // handed straight to the UI runnable.
        if (isAdded())
            getActivity().runOnUiThread(new UpdateFinishedRunnable2(this, deviceUuid));
    }

    @Override
    public void onDownloaded(String uuid, String rev, String changelog, File file) {

        // The fetch progress indicator is hidden whenever the UUID matches a visible device with a
        // page, even if no revision came back.
        BravoviaDevice dev = findDeviceByUuid(uuid);
        if (dev != null) {
            final View page = pageViews.get(dev.getAddress());
            if (page != null) {
                page.findViewById(R.id.fetch_update_progress).setVisibility(View.GONE);
            }
        }

        AppLog.debug(TAG, "New firmware for sensor with uuid: " + uuid + " New rev: " + rev);

        // The latest revision and file are stored only when a revision is given; refreshSensorInfo
        // then compares it with the installed firmware to decide on the update button.
        if (dev != null && rev != null) {
            dev.setLatestRev(rev);
            dev.setFirmwareFile(file);
            if (isAdded())
                getActivity().runOnUiThread(new DeviceUpdateRunnable(this, dev));
        } else if (dev == null) {
            AppLog.warning(TAG, "No sensor for UUID: " + uuid);
        }
    }

    @Override
    public void onComplete(int sensor, boolean upToDate) {
    }

    /**
     * Maps the three state strings "Connect", "Connecting" and "Disconnect" to icon, background
     * colour and label; any other string leaves the look unchanged. Uses the context field set by
     * SensorIndexAdapter's constructor.
     */
    void setConnectButtonState(TextView view, String state) {
        // Setting a background drawable can replace the view's padding with the drawable's own, so
        // the horizontal padding is saved first.
        int pl = view.getPaddingLeft();
        int pr = view.getPaddingRight();
        if (state.equals("Connect")) {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_connect, 0, 0, 0);
            view.setBackground(context.getResources().getDrawable(R.drawable.button_green));
            view.setText(R.string.connect_sensor_short);
        } else if (state.equals("Connecting")) {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_connecting, 0, 0, 0);
            view.setBackground(context.getResources().getDrawable(R.drawable.button_gray));
            view.setText(R.string.connecting_sensor_short);
        } else if (state.equals("Disconnect")) {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_disconnect, 0, 0, 0);
            view.setBackground(context.getResources().getDrawable(R.drawable.button_red));
            view.setText(R.string.disconnect_sensor_short);
        }

        // restore the horizontal padding
        view.setPadding(pl, view.getPaddingTop(), pr, view.getPaddingBottom());
    }

    /**
     * Returns -1 when Bluetooth is off, after showing the dialog; 1 when the controller accepted
     * the connect request; 0 when it refused. On success the options menu is invalidated on the UI
     * thread.
     */
    int connectSensor(String address) {
        if (bluetoothAdapter.isEnabled() == false) {
            showBluetoothDisabledDialog();
            return -1;
        }
        if (sensorManager.connect(GlobalState.getAppContext(), address)) {
            if (isAdded())
                getActivity().runOnUiThread(new InvalidateMenuRunnable(this));
            return 1;
        }
        return 0;
    }


    /**
     * Events the screen does not display are implemented with empty bodies.
     */
    @Override
    public void onHardwareRevision(int sensor, String task) {
    }


    @Override
    public void onPosition(int sensor, int ev, int t) {
    }

    /**
     * Called by addDeviceTab with each new indicator; it has no effect here.
     */
    void onTabContentBound(String address, View view) {
    }

    @Override
    public void onFirmwareRevision(int sensor, String string) {

    }

    @Override
    public void onConverged(int sensor, boolean value) {

    }

    @Override
    public void onStatic(int sensor, boolean value) {
    }

    @Override
    public void onExtraStatus(int sensor, boolean value) {

    }


    /**
     * Class that enables the comparison of BravoviaDevices:
     * <ul>
     * <li>the searching device always comes last</li>
     * <li>paired devices come before unpaired ones</li>
     * <li>connected devices are ordered according to their sensor index</li>
     * <li>other devices are ordered by name, BRAVOVIA sensors first</li>
     * </ul>
     *
     * @see Comparator
     */
    private class BravoviaDeviceComparator implements Comparator<BravoviaDevice> {
        /**
         * Checks in order: the searching entry sorts last; the same object or the same address is
         * equal; paired comes before unpaired. For two valid MAC addresses, connected devices then
         * sort by controller index, with unconnected ones counted as Integer.MAX_VALUE, so index 0
         * against an unconnected device gives 0 - MAX_VALUE, negative, and the connected one comes
         * first. Otherwise the name decides.
         */
        @Override
        public int compare(BravoviaDevice device1, BravoviaDevice device2) {
            if (!device1.isSearching() && device2.isSearching())
                return -1;
            if (device1.isSearching() && !device2.isSearching())
                return 1;
            if (device1 == device2)
                return 0;
            if (device1.getAddress().equals(device2.getAddress()))
                return 0;

            if (device1.isPaired() && !device2.isPaired())
                return -1;
            if (!device1.isPaired() && device2.isPaired())
                return 1;

            if (BluetoothAdapter.checkBluetoothAddress(device1.getAddress()) && BluetoothAdapter.checkBluetoothAddress(device2.getAddress())) {

                // A failing lookup leaves the index at Integer.MAX_VALUE, the same value used for
                // not connected.
                int leftIndex = Integer.MAX_VALUE;
                try {
                    leftIndex = sensorManager.indexOfAddress(device1.getAddress());
                } catch (IOException e) {
                }
                int rightIndex = Integer.MAX_VALUE;
                try {
                    rightIndex = sensorManager.indexOfAddress(device2.getAddress());
                } catch (IOException e) {
                }
                if (!device1.isConnected())
                    leftIndex = Integer.MAX_VALUE;

                if (!device2.isConnected())
                    rightIndex = Integer.MAX_VALUE;

                // When neither side is connected, the comparison falls through to the name rules.
                if (leftIndex != Integer.MAX_VALUE || rightIndex != Integer.MAX_VALUE) {
                    return leftIndex - rightIndex;
                }
            }

            // BRAVOVIA sensors first
            if (device1.getName().contains("BRAVOVIA") && !device2.getName().contains("BRAVOVIA"))
                return -1;
            if (!device1.getName().contains("BRAVOVIA") && device2.getName().contains("BRAVOVIA"))
                return 1;


            // Plain String.compareTo, so the order is case sensitive, with upper case letters
            // before lower case ones.
            return device1.getName().compareTo(device2.getName());
        }
    }

    /**
     * Helper class to transform {@link SensorInfoFragment.BravoviaDevice} objects
     * into views.
     */
    class SensorIndexAdapter extends ArrayAdapter<BravoviaDevice> {
        /**
         * Inflater for generating item views
         */
        private LayoutInflater inflater;
        /**
         * The discovered devices
         */
        List<BravoviaDevice> devices;

        /**
         * Creates a new instance
         *
         * @param context  the context in which the adapter is used
         * @param inflater inflater for retrieving layouts
         * @param layout   the id of the layout for the items
         * @param objects  the set of objects that should be displayed
         */
        public SensorIndexAdapter(Context context, LayoutInflater inflater, int layout, List<BravoviaDevice> objects) {
            // The adapter keeps the same list reference, so devices and the fragment's
            // visibleDevices are one list.
            super(context, layout, objects);
            this.inflater = inflater;
            this.devices = objects;
            // The only assignment of the fragment's context field in this class.
            SensorInfoFragment.this.context = context;
        }

        /**
         * Attaches the correct data to the views and modifies their appearance
         * according to the device's properties.
         *
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ObjectTracker.start(SensorInfoFragment.this);

            // Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
            // only when no view is passed in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sensor_info_index_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.sensor_info_item_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.sensor_info_item_icon);
                holder.descText = (TextView) convertView.findViewById(R.id.sensor_info_item_desc);
                holder.searchProgress = (ProgressBar) convertView.findViewById(R.id.sensor_info_item_search_progress);
                holder.rssiView = (ImageView) convertView.findViewById(R.id.sensor_info_item_rssi);
                holder.connectProgress = (ProgressBar) convertView.findViewById(R.id.sensor_info_item_connect_progress);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Background and connect progress are reset on each bind because a recycled row keeps
            // the state of the device it showed before.
            convertView.setBackgroundColor(Color.TRANSPARENT);
            BravoviaDevice dev = devices.get(position);

            holder.connectProgress.setVisibility(View.GONE);

            if (dev.isSearching()) {
                // show "searching" message
                holder.nameText.setText(R.string.searching_bluetooth);

                holder.descText.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
                holder.rssiView.setVisibility(View.INVISIBLE);
                holder.searchProgress.setVisibility(View.VISIBLE);
                holder.searchProgress.setIndeterminate(true);
                convertView.setClickable(false);
            } else {
                // bluetooth device found: set name, RSSI and other properties
                holder.nameText.setText(dev.getName());
                holder.descText.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.searchProgress.setVisibility(View.GONE);

                // Paired devices get a coloured background; the icon then depends on connected (by
                // controller index 0 or 1), owned, or neither. If the index lookup throws, the
                // device is marked disconnected for later binds.
                if (dev.isPaired()) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.bravovia_id_3));
                    if (dev.isConnected()) {
                        try {
                            final int index = sensorManager.indexOfAddress(dev.getAddress());
                            switch (index) {
                                case 0:
                                    holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.sensor_index_paired_connected_1));
                                    break;
                                case 1:
                                    holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.sensor_index_paired_connected_2));
                                    break;
                                default:
                                    holder.iconView.setImageDrawable(null);
                                    break;
                            }
                            holder.descText.setText(R.string.sensor_connected);
                        } catch (IOException e) {
                            dev.setConnected(false);
                            e.printStackTrace();
                        }
                    } else if (dev.isOwned()) {
                        holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.sensor_index_paired_available));
                        holder.descText.setText(R.string.sensor_available_and_owned);
                    } else {
                        holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.sensor_index_paired));
                        holder.descText.setText(R.string.sensor_owned);
                    }
                } else if (dev.isOwned()) {
                    // Unpaired but owned devices show the available icon only when the name
                    // contains the same substring the comparator sorts first.
                    if (dev.getName().contains("BRAVOVIA")) {
                        holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.sensor_index_available));
                    } else {
                        holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.sensor_index_unknown));
                    }

                    holder.descText.setText(R.string.sensor_available);
                } else {
                    holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.sensor_index_unknown));
                    holder.descText.setText(R.string.sensor_known);
                }

                // Signal icon thresholds in dBm: below -80 one bar, below -60 two, below -40
                // three, otherwise four; for example -70 is not below -80 but is below -60, so it
                // shows two bars. A connecting device shows a spinner instead, even with a
                // reading.
                short RSSI = dev.getRssi();
                // set RSSI icon if valid
                if (RSSI != Short.MIN_VALUE && !dev.isConnecting()) {
                    holder.rssiView.setVisibility(View.VISIBLE);
                    if (RSSI < -80) {
                        holder.rssiView.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_strength_1));
                    } else if (RSSI < -60) {
                        holder.rssiView.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_strength_2));
                    } else if (RSSI < -40) {
                        holder.rssiView.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_strength_3));
                    } else {
                        holder.rssiView.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_strength_4));
                    }
                } else if (dev.isConnecting()) {
                    holder.connectProgress.setVisibility(View.VISIBLE);
                    holder.connectProgress.setIndeterminate(true);
                    holder.rssiView.setVisibility(View.GONE);
                } else if (dev.isConnected()) {
                    holder.rssiView.setImageResource(R.drawable.ic_connect_blue);
                    holder.rssiView.setVisibility(View.VISIBLE);
                } else {
                    // if no valid RSSI exists, don't make the rssi icon visible
                    holder.rssiView.setVisibility(View.INVISIBLE);
                }
            }

            ObjectTracker.stop(SensorInfoFragment.this);

            return convertView;
        }

        /**
         * A data holder for storing pre-retrieved references to the views in a list item.
         */
        private class ViewHolder {
            public TextView nameText;
            public TextView descText;
            public ImageView iconView;
            public ProgressBar searchProgress;
            public ImageView rssiView;
            public ProgressBar connectProgress;
        }
    }

    /**
     * WRAPPER CLASS for {@link BluetoothDevice} that stores a RSSI
     * alongside a normal device and keeps flags, e.g. whether a device
     * is the searching virtual node.
     */
    class BravoviaDevice {

        /**
         * Flags, from high to low bit: Searching:Connected:Connecting:IsPaired:IsOwned
         */
        private int flags;
        /**
         * Signal strength, Short.MIN_VALUE if not available
         */
        private short rssi = Short.MIN_VALUE;
        /**
         * The Android class that represents a remote bluetooth device.
         */
        private BluetoothDevice bluetoothDevice;
        /**
         * uuid, firmwareVersion and latestRev start as empty strings, which refreshSensorInfo
         * treats as unknown when deciding on an update.
         */
        private String uuid, firmwareVersion;
        private String latestRev;
        private File firmwareFile;

        public BravoviaDevice(BluetoothDevice bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
            uuid = "";
            firmwareVersion = "";
            latestRev = "";
        }

        /**
         * Empty for the searching placeholder, whose BluetoothDevice is null; equality and the
         * comparator rely on this value.
         */
        public String getAddress() {
            return bluetoothDevice != null ? bluetoothDevice.getAddress() : "";
        }

        public void setOwned(boolean n) {
            if (n) flags |= 1;
            else
                flags &= ~1;
        }

        /**
         * Setting connected also clears owned (bit 1) and connecting (bit 4). For example flags 7
         * (owned, paired, connecting) become 7 | 8 = 15, then 15 & ~1 = 14, then 14 & ~4 = 10:
         * paired and connected.
         */
        public void setConnected(boolean n) {
            if (n) {
                flags |= 8;
                // clear previous states
                flags &= ~1;
                flags &= ~4;
            } else {
                flags &= ~8;
            }
        }

        /**
         * Falls back to the address when the device has no name, and to an empty string when there
         * is no device or the lookup throws.
         */
        public String getName() {
            try {
                if (bluetoothDevice != null && bluetoothDevice.getName() != null) {
                    return bluetoothDevice.getName();
                } else if (bluetoothDevice != null) {
                    return bluetoothDevice.getAddress();
                }
            } catch (Exception e) {
            }
            return "";
        }

        public short getRssi() {
            return rssi;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Equality is by address only, which onCreateView relies on when it calls contains and
            // indexOf to merge entries.
            return (o instanceof BravoviaDevice) && ((BravoviaDevice) o).getAddress().equals((getAddress()));
        }

        public String getLatestRev() {
            return latestRev;
        }

        public String getUuid() {
            return uuid;
        }

        /**
         * Each flag getter tests one bit: owned 1, paired 2, connecting 4, connected 8, searching
         * 16.
         */
        public boolean isPaired() {
            return (flags & 2) > 0;
        }

        public boolean isOwned() {
            return (flags & 1) > 0;
        }

        public boolean isConnected() {
            return (flags & 8) > 0;
        }

        public boolean isConnecting() {
            return (flags & 4) > 0;
        }

        public boolean isSearching() {
            return (flags & 16) > 0;
        }

        @Override
        public String toString() {
            return "BravoviaDevice: " + getName() + " (" + getAddress() + ")";
        }

        public void setSearching(boolean b) {
            if (b) flags |= 16;
            else
                flags &= ~16;
        }

        public void setPaired(boolean b) {
            if (b) flags |= 2;
            else
                flags &= ~2;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setLatestRev(String latestRev) {
            this.latestRev = latestRev;
        }

        public void setRssi(short rssi) {
            this.rssi = rssi;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setConnecting(boolean b) {
            if (b) {
                flags |= 4;
            } else
                flags &= ~4;
        }

        public void setFirmwareVersion(String versionString) {
            this.firmwareVersion = versionString;
        }

        public File getFirmwareFile() {
            return firmwareFile;
        }

        public void setFirmwareFile(File firmwareFile) {
            this.firmwareFile = firmwareFile;
        }


    }

}
