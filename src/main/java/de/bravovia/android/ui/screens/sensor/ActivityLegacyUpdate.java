/*
 * Screen that walks through a sensor firmware upgrade and needs the device address in the "mac"
 * extra. It first shows a start page in R.id.upgrade_content; a tap on the continue area goes to
 * LegacyUpdateClickListener, which gets this activity both as the screen and as the update counter
 * listener. Each count reported to onPacketCountChanged is posted to the Handler made in onCreate.
 * showUpgradeComplete swaps in the done page and turns the continue area into a close button.
 */
package de.bravovia.android.ui.screens.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.bluetooth.BluetoothInterface;
import de.bravovia.common.log.AppLog;

public class ActivityLegacyUpdate extends AbstractBravoviaActivity implements BluetoothInterface.UpdateCounterListener {

    public static class StartFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(
                    R.layout.fragment_upgrade_start, container, false);

            return rootView;
        }
    }

    public static class ReadyFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(
                    R.layout.fragment_upgrade_done, container, false);

            return rootView;
        }
    }

    public static class ProgressFragment extends Fragment {

        /**
         * Set only in onCreateView, so setProgress calls that come before the view exists do
         * nothing.
         */
        ProgressBar progressBar;
        TextView progressText;

        public void setProgress(int progress) {
            if (progressBar != null) {
                // The bar max is 100 * 60 = 6000 units, and the text divides by 60. For example,
                // 3050 is shown as 50%.
                int percent = progress / 60;
                progressText.setText(String.valueOf(percent) + "%");
                progressBar.setProgress(progress);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(
                    R.layout.fragment_upgrade_progress, container, false);

            progressBar = (ProgressBar) rootView.findViewById(R.id.legacy_update_progress_bar);
            // The text and the bar get the same raw count; the bar range is why setProgress
            // divides by 60.
            progressBar.setMax(100 * 60);
            progressText = (TextView) rootView.findViewById(R.id.upgrade_progress_text);

            return rootView;
        }
    }

    TextView titleView;
    LinearLayout continueLayout;
    String macAddress;
    Thread updateThread;
    ProgressFragment progressFragment;
    /**
     * Created only when an address was passed, after the early return below.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_legacy_update);
        Intent i = getIntent();
        macAddress = i.getStringExtra("mac");

        // get views
        titleView = (TextView) findViewById(R.id.sensor_upgrade_title);

        // create fragments
        StartFragment startFragment = new StartFragment();
        progressFragment = new ProgressFragment();

        // only continue if a MAC address was passed
        if (macAddress != null && !macAddress.equals("")) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // Not added to the back stack, so Back leaves the activity and does not step through
            // pages.
            transaction.replace(R.id.upgrade_content, startFragment).commit();
        } else {
            return;
        }

        continueLayout = (LinearLayout) findViewById(R.id.upgrade_continue_layout);
        handler = new Handler();
        continueLayout.setOnClickListener(new LegacyUpdateClickListener(this, this));
    }

    /**
     * Touches views, so it must run on the main thread and after onCreate has set continueLayout.
     */
    final void showUpgradeComplete() {
        titleView.setText(getResources().getString(R.string.upgrade_complete));
        ReadyFragment ready = new ReadyFragment();
        FragmentTransaction transaction2 = getSupportFragmentManager()
                .beginTransaction();
        transaction2.replace(R.id.upgrade_content, ready).commit();
        continueLayout.setVisibility(View.VISIBLE);
        // The same continue area now gets a handler that closes the screen, replacing the one that
        // started the upgrade.
        continueLayout.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPacketCountChanged(int totalLinesUpdated) {
        AppLog.debug("LegacyUpdate", totalLinesUpdated + "");
        // Each report posts its own runnable carrying that count, so updates reach the UI in the
        // order they were reported.
        handler.post(new ProgressUpdateRunnable(this, totalLinesUpdated));
    }

}
