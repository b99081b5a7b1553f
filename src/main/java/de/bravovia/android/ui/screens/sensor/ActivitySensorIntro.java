/*
 * Seven-page sensor tutorial in a ViewPager with next and previous buttons, a page indicator and a
 * cancel button. Pages 0 to 2 and 4 to 6 are PlaceholderFragment layouts chosen by section number;
 * page 3 is one SensorInfoFragment kept in topFragment, which also gets the permission results
 * forwarded by the activity. The result page, number 4, listens to the sensor controller and
 * switches its headline between success and failure on the UI thread. onPageSelected hides the
 * indicator on pages 3 and 6 and adjusts the navigation buttons.
 */
package de.bravovia.android.ui.screens.sensor;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.sensor.ConnectionError;
import de.bravovia.android.sensor.ConnectionListener;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.workout.tasks.callbacks.PermissionResultHandler;
import de.bravovia.android.ui.layout.AnimationHelper;
import de.bravovia.android.ui.widgets.SimpleViewPagerIndicator;
import de.bravovia.common.log.AppLog;
import e.a.a.ui.dialog.BaseDialogFragment;

import java.util.Locale;

import javax.inject.Inject;

public class ActivitySensorIntro extends AbstractBravoviaActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ConnectionListener {

    private static final String TAG = "ActivitySensorIntro";

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment implements ConnectionListener {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        @Inject
        PrefManager eventBus;
        private SensorBluetoothController sensorService;

        int layoutRes;

        public PlaceholderFragment() {
            sensorService = SensorBluetoothController.getInstance();

            // Injection in the constructor means the application component must be ready before
            // any tutorial page is built.
            GlobalState.getInstance().getComponent().inject(this);
        }

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceholderFragment newInstance(final int sectionNumber) {
            final PlaceholderFragment fragment = new PlaceholderFragment();
            final Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 final Bundle savedInstanceState) {
            final View rootView;

            // Needs the arguments bundle from newInstance; without it getArguments() is null.
            final int section = getArguments().getInt(ARG_SECTION_NUMBER);
            switch (section) {
                // Section 3 has no case because the adapter serves that page with
                // SensorInfoFragment; an unknown number hits default and returns no view.
                case 0:
                    layoutRes = R.layout.tutorial_sensor_list;
                    rootView = inflater.inflate(layoutRes, container, false);
                    break;
                case 1:
                    layoutRes = R.layout.tutorial_sensor_press;
                    rootView = inflater.inflate(layoutRes, container, false);
                    break;
                case 2:
                    layoutRes = R.layout.tutorial_sensor_en_bt_pair;
                    rootView = inflater.inflate(layoutRes, container, false);
                    break;
                case 4:
                    layoutRes = R.layout.tutorial_sensor_connect_success;
                    rootView = inflater.inflate(layoutRes, container, false);
                    // Only the result page registers; onDestroyView removes it again, so the
                    // controller stops calling a fragment whose views are gone.
                    sensorService.addConnectionStateListener(this);

                    final TextView headline = (TextView) rootView.findViewById(R.id.headline);
                    // The headline starts from the current count, 0 connected gives the fail text,
                    // and the callbacks below change it later.
                    if (sensorService.getConnectedCount() > 0) {
                        headline.setText(R.string.tutorial_sensor_connect_success_headline);
                    } else {
                        headline.setText(R.string.tutorial_sensor_connect_fail_headline);
                    }

                    break;
                case 5:
                    layoutRes = R.layout.tutorial_sensor_clicks;
                    rootView = inflater.inflate(layoutRes, container, false);
                    break;
                case 6:
                    layoutRes = R.layout.tutorial_sensor_colors;
                    rootView = inflater.inflate(layoutRes, container, false);
                    // The finish button on the last page gets a handler that receives this
                    // fragment.
                    rootView.findViewById(R.id.tutorial_sensor_finish).setOnClickListener(
                            new TutorialConnectCheckListener(this));
                    break;
                default:
                    return null;
            }
            return rootView;
        }

        @Override
        public void onConnected(final int index) {
            // The headline is a view, so the change runs on the UI thread whatever thread reports
            // the connection; the fragment must still be attached.
            getActivity().runOnUiThread(new ConnectSuccessHeadlineRunnable(this));
        }

        @Override
        public void onDisconnecting(final int index) {
        }

        @Override
        public void onDisconnected(final int index) {
            getActivity().runOnUiThread(new ConnectFailHeadlineRunnable(this));
        }

        @Override
        public void onConnectionError(final String address, final ConnectionError result) {
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            sensorService.removeConnectionStateListener(this);
        }
    }

    /**
     * Provides the fragments for the tutorial pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Pages are numbered 0 to 6; onPageSelected and onClick take the last page from this
            // count.
            return 7;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Only the first three pages have titles; the others return null.
            final Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_section3).toUpperCase(l);
            }
            return null;
        }

        @Override
        public Fragment getItem(final int position) {
            // getItem is called to instantiate the fragment for the given page.
            if (position == 3) {
                // One SensorInfoFragment serves page 3, and the activity reads this same instance
                // when forwarding permission results.
                if (topFragment == null) {
                    topFragment = new SensorInfoFragment();
                }
                return topFragment;
            }
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // A restored page fragment does not pass through getItem, so page 3 is captured here.
            final Object item = super.instantiateItem(container, position);
            if (position == 3 && item instanceof SensorInfoFragment) {
                topFragment = (SensorInfoFragment) item;
            }
            return item;
        }
    }

    SectionsPagerAdapter sectionsAdapter;

    /**
     * The {@link android.support.v4.view.ViewPager} that will host the section contents.
     */
    ViewPager pager;

    private View nextButton;
    private View previousButton;
    private View cancelButton;

    private SimpleViewPagerIndicator pagerIndicator;

    private SensorBluetoothController sensorService;

    /**
     * Set only by the adapter, so it stays null until the pager has built page 3.
     */
    private SensorInfoFragment topFragment;

    /**
     * Connected count read once at creation; the activity's connection callbacks do not update it.
     */
    private int sensorStatus;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sensorService = SensorBluetoothController.getInstance();
        // Paired with the removal in onDestroy.
        sensorService.addConnectionStateListener(this);
        sensorStatus = sensorService.getConnectedCount();

        setContentView(R.layout.activity_sensor_intro);

        nextButton = findViewById(R.id.nav_right);
        previousButton = findViewById(R.id.nav_left);
        // The pager starts on page 0, where there is nothing to go back to.
        previousButton.setVisibility(View.GONE);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new ShowCancelTutorialClickListener(this));

        // Create the adapter that will return a fragment
        // for each of the primary sections of the
        // activity.
        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.setAdapter(sectionsAdapter);

        pagerIndicator = (SimpleViewPagerIndicator)findViewById(R.id.pager_indicator);
        pagerIndicator.setIndicatorResources(R.drawable.pageindicator_white_active,
                R.drawable.pageindicator_white_inactive);
        pagerIndicator.setViewPager(pager);
        // Rebuilt after the pager is attached so the indicator has one dot per page.
        pagerIndicator.rebuildIndicators();

        // Page changes reach onPageSelected through the indicator, which takes over the pager's
        // page listener.
        pagerIndicator.setOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        sensorService.removeConnectionStateListener(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Logs when the fragment is missing, does not handle permissions, or returns false.
        if (!forwardPermissionResult(requestCode, permissions, grantResults)) {
            AppLog.error(TAG, "topFragment could not process the issued permission request!");
        }
    }

    private boolean forwardPermissionResult(final int requestCode, final String[] permissions,
                                            final int[] grantResults) {
        SensorInfoFragment fragment = this.topFragment;
        // instanceof is false for null, so results arriving before page 3 exists yield false.
        return fragment instanceof PermissionResultHandler
                ? ((PermissionResultHandler) fragment).onPermissionsResult(requestCode, permissions, grantResults)
                : false;
    }

    @Override
    public void onPageScrollStateChanged(final int arg0) {
    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void onPageSelected(final int arg0) {

        // Moving from page 2 to 3 fades the indicator out; moving from 3 to 4 finds it invisible
        // and fades it back in.
        if (arg0 == 3 || arg0 == (sectionsAdapter.getCount() - 1)) {
            pagerIndicator.setVisibility(View.INVISIBLE);
            pagerIndicator.startAnimation(AnimationHelper.getInstance().createFadeOutAnimation());
        } else if (pagerIndicator.getVisibility() != View.VISIBLE) {
            pagerIndicator.setVisibility(View.VISIBLE);
            pagerIndicator.startAnimation(AnimationHelper.getInstance().createFadeInAnimation());
        }

        // Each branch changes only one edge: the last page hides next and page 0 hides previous,
        // while pages 1 to 5 show both, e.g. going from 6 to 5 brings next back.
        if (arg0 == (sectionsAdapter.getCount() - 1)) {
            nextButton.setVisibility(View.GONE);
        } else if (arg0 == 0) {
            previousButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(final View v) {
        final int index = pager.getCurrentItem();
        // Both bounds checks make previous on page 0 and next on page 6 do nothing.
        if (v.equals(previousButton) && index > 0) {
            pager.setCurrentItem(index - 1);
        } else if (v.equals(nextButton) && index < sectionsAdapter.getCount() - 1) {
            pager.setCurrentItem(index + 1);
        }
    }

    @Override
    public void onConnected(final int index) {
    }

    @Override
    public void onDisconnecting(final int index) {
    }

    @Override
    public void onDisconnected(final int index) {
    }

    @Override
    public void onConnectionError(final String address, final ConnectionError result) {
    }

    /**
     * Dialog confirming that the tutorial should be cancelled; onCreateDialog casts its activity,
     * so it must be hosted by ActivitySensorIntro.
     */
    public static class DialogCancelSensorTutorial extends BaseDialogFragment {

        @Inject
        PrefManager eventBus;
        ActivitySensorIntro sensorActivity;

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {

            // Injected here, before the buttons' listeners are built, and not in a constructor.
            GlobalState.getInstance().getComponent().inject(this);

            sensorActivity = (ActivitySensorIntro) getActivity();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_cancel_sensor_tut_title);
            // set dialog view
            final View v = getActivity().getLayoutInflater().inflate(
                    R.layout.dialog_cancel_sensor_tut, null);
            final CheckBox box = (CheckBox) v.findViewById(R.id.cb_do_not_show_again);

            builder.setView(v);

            builder.setNegativeButton(R.string.cancel, new CancelTutorialDismissListener(this));
            // The checkbox is handed to the confirm listener, and the negative button gets only
            // the fragment.
            builder.setPositiveButton(R.string.ok, new CancelTutorialConfirmListener(this, box));

            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();

            final Resources res = getResources();

            // tint the title divider
            final int color = res.getColor(R.color.bravovia_id_20);
            // Looks up the platform's own title divider id; when the dialog has no such view the
            // lookup gives null and no tint is applied.
            final int dividerId = res.getIdentifier("titleDivider", "id", "android");
            final View divider = getDialog().findViewById(dividerId);

            if (divider != null) {
                divider.setBackgroundColor(color);
            }
        }

    }

}
