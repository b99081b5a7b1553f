/*
 * Guides a firmware upgrade of a legacy sensor, identified by the "mac" intent extra, by swapping
 * start, progress and done fragments into one container. Tapping the continue area shows the
 * progress fragment, hides itself, and runs FirmwareUpgrader.upgrade on a background thread.
 * onProgress posts each reported value to the progress fragment through a Handler. On success the
 * done fragment appears and continue then closes the activity. On IOException the continue area
 * reappears and a tap starts a new attempt.
 */
package de.bravovia.android.activities;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.backend.FirmwareUpgrader;
import de.bravovia.sensor.UpdateCallbacks;

import java.io.IOException;

/**
 * Firmware upgrade for legacy sensors.
 */
public class ActivityLegacyUpdate extends BaseActivity implements UpdateCallbacks.ProgressListener {
    String macAddress;
    TextView titleText;
    LinearLayout continueLayout;
    Thread upgradeThread;
    UpgradeProgressFragment progressFragment;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legacy_update);

        macAddress = getIntent().getStringExtra("mac");
        titleText = (TextView) findViewById(R.id.sensor_upgrade_title);
        UpgradeStartFragment startFragment = new UpgradeStartFragment();
        progressFragment = new UpgradeProgressFragment();

        // A null or empty address leaves the screen with no fragment and no click handling.
        if( macAddress != null && !macAddress.equals("") ) {
            getFragmentManager().beginTransaction().replace(R.id.upgrade_content, startFragment).commit();
            continueLayout = (LinearLayout) findViewById(R.id.upgrade_continue_layout);
            // Created on the UI thread in onCreate, so anything posted to it runs on the UI
            // thread.
            handler = new Handler();
            // Captured because inside the anonymous listener and thread, this refers to those
            // objects, while upgrade needs the activity.
            final Activity activity = this;
            continueLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFragmentManager().beginTransaction().replace(R.id.upgrade_content, progressFragment).commit();
                    titleText.setText(getResources().getString(R.string.upgrade_progress));
                    // Hiding the continue area before starting the thread stops a second upgrade
                    // from starting while one runs. It is shown again only after an IOException or
                    // a completed upgrade.
                    view.setVisibility(View.GONE);
                    // Run the firmware upgrade in the background
                    upgradeThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
                                boolean success = FirmwareUpgrader.upgrade(activity, device);
                                // A false return without an exception leaves the progress screen
                                // showing and the continue area hidden.
                                if( success ) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showUpgradeComplete();
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                AppLog.debug("LegacyUpdate", "Upgrade failed: " + e.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        continueLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    };
                    upgradeThread.start();
                }
            });
        }
    }

    @Override
    public void onProgress(final int progress) {
        AppLog.debug("LegacyUpdate", progress+"");
        // onProgress is called from the upgrade thread, so the view update is handed to the UI
        // thread through the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressFragment.updateProgress(progress);
            }
        });
    }

    private void showUpgradeComplete() {
        titleText.setText(getResources().getString(R.string.upgrade_complete));
        UpgradeDoneFragment doneFragment = new UpgradeDoneFragment();
        getFragmentManager().beginTransaction().replace(R.id.upgrade_content, doneFragment).commit();
        continueLayout.setVisibility(View.VISIBLE);
        // Replaces the listener that starts an upgrade, so after success a tap only closes the
        // activity.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each fragment is a public static class with a no-argument constructor, which the framework
     * requires to recreate it.
     */
    public static class UpgradeDoneFragment extends Fragment {
        public UpgradeDoneFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View upgradeDoneView = inflater.inflate(R.layout.fragment_upgrade_done, container, false);
            return upgradeDoneView;
        }
    }

    public static class UpgradeProgressFragment extends Fragment {
        ProgressBar progressBar;
        TextView progressText;

        public UpgradeProgressFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View upgradeProgressView = inflater.inflate(R.layout.fragment_upgrade_progress, container, false);
            progressBar = (ProgressBar) upgradeProgressView.findViewById(R.id.legacy_update_progress_bar);
            // Progress values run from 0 to 6000, and updateProgress divides by 60 to get a
            // percentage. For example, 3000 shows 50% and 6000 shows 100%. Integer division
            // truncates, so 59 still shows 0%.
            progressBar.setMax(6000);
            progressText = (TextView) upgradeProgressView.findViewById(R.id.upgrade_progress_text);
            return upgradeProgressView;
        }

        public void updateProgress(int progress) {
            // progressBar stays null until onCreateView has run, so values arriving before the
            // view exists are dropped.
            if( progressBar != null ) {
                int progressInPercent = progress / 60;
                progressText.setText(progressInPercent + "%");
                progressBar.setProgress(progress);
            }
        }
    }

    public static class UpgradeStartFragment extends Fragment {
        public UpgradeStartFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View upgradeStartView = inflater.inflate(R.layout.fragment_upgrade_start, container, false);
            return upgradeStartView;
        }
    }
}
