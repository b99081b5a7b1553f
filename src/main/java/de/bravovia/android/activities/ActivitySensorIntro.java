/*
 * Runs a seven-page sensor setup tutorial in a ViewPager, with previous and next buttons, a page
 * indicator and a cancel dialog. TutorialPagerAdapter places a SensorFragment at index 3 and a
 * TutorialPageFragment at every other index; each of those picks its layout from its section
 * number. The adapter keeps the SensorFragment in sensorSetupFragment, so that
 * onRequestPermissionsResult can forward permission results to it when it implements
 * PermissionListener. onPageSelected switches the indicator and navigation buttons by position.
 * The tutorial is marked completed through AppPreferences from the last page's finish button, once
 * a sensor is connected, or from the cancel dialog's checkbox.
 */
package de.bravovia.android.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.SimpleViewPagerIndicator;
import de.bravovia.android.fragments.PermissionListener;
import de.bravovia.android.fragments.SensorFragment;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.backend.AppPreferences;
import de.bravovia.android.backend.BatteryListener;
import de.bravovia.android.backend.FirmwareUpgrader;
import de.bravovia.android.layout.AnimationFactory;

import java.util.Locale;

/**
 * Activity that shows the sensor setup tutorial.
 */
public class ActivitySensorIntro extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, BatteryListener {

	private static final String logTag= ActivitySensorIntro.class.getSimpleName();
    TutorialPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private int connectedSensorCount;
    /**
     * Null until the adapter creates or restores page 3; getItem and instantiateItem set it, and
     * delegatePermissionResult reads it.
     */
    private SensorFragment sensorSetupFragment;
    private SimpleViewPagerIndicator pagerIndicator;
    private View nextButton;
    private View previousButton;
    private View cancelButton;
    private FirmwareUpgrader sensorConnectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers with the FirmwareUpgrader singleton here and unregisters in onDestroy; the
        // activity's own listener callbacks below do nothing.
        sensorConnectionManager = FirmwareUpgrader.getInstance();
        sensorConnectionManager.registerListener(this);
        connectedSensorCount = sensorConnectionManager.getConnectedSensorCount();

        setContentView(R.layout.activity_sensor_intro);

        nextButton = findViewById(R.id.nav_right);
        previousButton = findViewById(R.id.nav_left);
        // The pager opens on page 0, where there is nothing to go back to, so the previous button
        // starts hidden.
        previousButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelTutorialDialog ctd = new CancelTutorialDialog();
                // The dialog either just closes or finishes this activity; see
                // CancelTutorialDialog.
                ctd.show(getFragmentManager(),"DialogCancelSensorTutorial");
            }
        });

        pagerAdapter = new TutorialPagerAdapter(getFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setAdapter(pagerAdapter);

        pagerIndicator = (SimpleViewPagerIndicator) findViewById(R.id.pager_indicator);
        pagerIndicator.setIndicatorDrawables(R.drawable.pageindicator_white_active, R.drawable.pageindicator_white_inactive);

        pagerIndicator.setViewPager(viewPager);
        pagerIndicator.refresh();
        // Page changes reach onPageSelected through the indicator, which is given this activity as
        // its listener after being bound to the pager.
        pagerIndicator.setOnPageChangeListener(this);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton from calling back into this destroyed activity.
        sensorConnectionManager.unregisterListener(this);
    }


    @Override
	public void onPageScrollStateChanged(int arg0) {
        // ignore		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// ignore
		
	}

	@Override
	public void onPageSelected(int position) {

        // The page indicator is hidden on the sensor setup page (3) and on the last page. getCount()
        // returns 7, so the last page is 6.
        if(position == 3 || position == pagerAdapter.getCount()-1)
        {
            pagerIndicator.setVisibility(View.INVISIBLE);
            pagerIndicator.startAnimation(AnimationFactory.getInstance().getHideIndicatorAnimation());

        }
        else
        {
            // The show animation runs only when the indicator is actually hidden, so moving
            // between two ordinary pages does not replay it.
            if(pagerIndicator.getVisibility() != View.VISIBLE)
                {
                    pagerIndicator.setVisibility(View.VISIBLE);
                    pagerIndicator.startAnimation(AnimationFactory.getInstance().getShowIndicatorAnimation());
                }
        }
        // On the last page only next is hidden, and on page 0 only previous is hidden; every other
        // page shows both. The two edge branches leave the other button as it was. For example,
        // going from page 1 to 0 keeps next visible, and going from 6 to 5 makes next visible
        // again.
        if(position == pagerAdapter.getCount()-1)
        {
            nextButton.setVisibility(View.GONE);
        }
        else
            if(position == 0)
            {
                previousButton.setVisibility(View.GONE);
            }
            else
            {
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
            }
	}

    @Override
    public void onClick(View v) {
        // Each button moves exactly one page and stops at the ends: previous on page 0 and next on
        // page 6 do nothing.
        int page = viewPager.getCurrentItem();

        if(v.equals(previousButton))
        {
            if(page > 0 ) viewPager.setCurrentItem(page-1);
        }
        else if(v.equals(nextButton))
        {
            if(page < (pagerAdapter.getCount()-1) ) viewPager.setCurrentItem(page+1);
        }
    }

    /**
     * The activity needs no sensor events itself; the page-4 fragment registers separately and
     * reacts to them.
     */
    @Override
    public void onSensorConnected(final int count) {
    }

    @Override
    public void onSensorStateChanged(int batteryState) {

    }

    @Override
    public void onSensorConnectFailed(final int count) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result that no fragment handles is only logged; no request is retried.
        if (!delegatePermissionResult(requestCode,permissions,grantResults)) {
            AppLog.error(logTag, "topFragment could not process the issued permission request!");
        }
    }

    private boolean delegatePermissionResult(int requestCode, String[] permissions, int[] grantResults){
        SensorFragment topFragment = sensorSetupFragment;
        // The instanceof test is also false when sensorSetupFragment is still null, so a result
        // that arrives before page 3 exists returns false.
        if(topFragment instanceof PermissionListener)
        {
            return ((PermissionListener) topFragment).handlePermissionResult(requestCode,permissions,grantResults);
        }
        return false;
    }

    public class TutorialPagerAdapter extends FragmentPagerAdapter {


        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            Fragment f;
            // Index 3 reuses one SensorFragment instance for as long as the field holds it; every
            // other index gets a new TutorialPageFragment for its section.
            if(index==3)
            {
                if(sensorSetupFragment == null)
                {
                    sensorSetupFragment = new SensorFragment();
                }
                f = sensorSetupFragment;

            }
            else
            {
                f = TutorialPageFragment.newInstance(index);
            }
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment already held by the FragmentManager (for
            // example after recreation) without calling getItem; capturing it here keeps
            // sensorSetupFragment pointing at the attached instance.
            Object item = super.instantiateItem(container, position);
            if(position==3 && item instanceof SensorFragment)
            {
                sensorSetupFragment = (SensorFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Pages 0 to 6; onPageSelected and onClick take the last page as getCount() - 1, which
            // is 6.
            return 7;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            // Titles exist only for positions 0 to 2; every other position returns null.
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
    }

    /**
     * Dialog to use when the user tries to cancel the tutorial
     */
    public static class CancelTutorialDialog extends DialogFragment
    {
        /**
         * Set in onCreateDialog by casting the host activity, so the dialog works only inside
         * ActivitySensorIntro.
         */
        private ActivitySensorIntro sensorIntroActivity;

        @Override
        public void onStart() {
            // Runs after onCreateDialog, so the dialog's views exist. The platform's title divider
            // is looked up by name, and the null check covers platforms that have no such view.
            super.onStart();
            Resources r = getResources();
            int dividerId = r.getIdentifier("titleDivider", "id", "android");
            int dividerColor = r.getColor(R.color.bravovia_id_20);
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(dividerColor);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            sensorIntroActivity = (ActivitySensorIntro)getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_cancel_sensor_tut_title);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated with a null root because the view is handed to the builder, which places it
            // in the dialog.
            View v = inflater.inflate(R.layout.dialog_cancel_sensor_tut,null);
            final CheckBox cb = ((CheckBox)v.findViewById(R.id.cb_do_not_show_again));
            builder.setView(v);
            builder
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // The negative button has no action of its own; the dialog closes and the
                        // tutorial stays open.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The checkbox only decides whether completion is stored; OK finishes the
                    // activity either way.
                    if(cb.isChecked())
                    {
                        AppPreferences.setSensorTutorialCompleted(true);
                    }
                    sensorIntroActivity.finish();

                }
            });
            return builder.create();
        }
    }

    /**
     * A fragment that encapsules all views that represent the tutorial pages.
     * A static factory method (newInstance) is used to create instances of it.
     *
     */
    public static class TutorialPageFragment extends Fragment implements BatteryListener {

        private static final String	logTag	= TutorialPageFragment.class.getSimpleName();

        private int layoutResId;

        private FirmwareUpgrader sensorConnectionManager;

        /**
         * Every instance fetches the singleton, but only the page-4 instance registers as a
         * listener, in onCreateView.
         */
        public TutorialPageFragment() {
            sensorConnectionManager = FirmwareUpgrader.getInstance();
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
            sensorConnectionManager.unregisterListener(this);
        }

        /**
         * Static factory method that returns a new instance of this fragment
         * prepared with the provided section number.
         *
         * @param sectionNumber the page of the viewpager the users wants to receive (zero based)
         * @return instance of the fragment prepared with the provided section number
         */
        public static TutorialPageFragment newInstance(int sectionNumber) {
            // The section number goes into the fragment arguments, which the framework keeps when
            // it recreates the fragment, rather than into a field.
            TutorialPageFragment fragment = new TutorialPageFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * This method picks the layout resource file according to the provided section number
         * and inflates it as the view of this fragment.
         * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            View v=null;

            // Index 3 has no case because the adapter puts a SensorFragment there; any section
            // without a case returns a null view.
            int pageNumber = getArguments().getInt("section_number");
            switch(pageNumber)
            {
                case 0:
                    layoutResId = R.layout.tutorial_sensor_list;
                    v=inflater.inflate(R.layout.tutorial_sensor_list, container, false);
                    break;
                case 1:
                    layoutResId = R.layout.tutorial_sensor_press;
                    v = inflater.inflate(R.layout.tutorial_sensor_press, container, false);
                    break;
                case 2:
                    v=inflater.inflate(R.layout.tutorial_sensor_en_bt_pair, container, false);
                    layoutResId = R.layout.tutorial_sensor_en_bt_pair;
                    break;
                case 4:
                    v = inflater.inflate(R.layout.tutorial_sensor_connect_success, container, false);
                    layoutResId = R.layout.tutorial_sensor_connect_success;
                    // Registering before the count is read lets a connection made after this point
                    // update the headline through onSensorConnected. The initial text depends on
                    // whether at least one sensor is already connected.
                    sensorConnectionManager.registerListener(this);
                    TextView headline = (TextView)v.findViewById(R.id.headline);
                    if(sensorConnectionManager.getConnectedSensorCount() > 0)
                    {
                        headline.setText(R.string.tutorial_sensor_connect_success_headline);
                    }
                    else
                    {
                        headline.setText(R.string.tutorial_sensor_connect_fail_headline);
                    }
                    break;
                case 5:
                    v = inflater.inflate(R.layout.tutorial_sensor_clicks, container, false);
                    layoutResId = R.layout.tutorial_sensor_clicks;
                    break;
                case 6:
                    layoutResId = R.layout.tutorial_sensor_colors;
                    v = inflater.inflate(R.layout.tutorial_sensor_colors, container, false);
                    View finish = v.findViewById(R.id.tutorial_sensor_finish);
                    finish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            FirmwareUpgrader scm = FirmwareUpgrader.getInstance();
                            // Completion is stored and the tutorial closed only when at least one
                            // sensor is connected; with none, a toast is shown and the user stays
                            // on the page.
                            if(scm.getConnectedSensorCount() > 0)
                            {
                                AppPreferences.setSensorTutorialCompleted(true);
                                getActivity().finish();
                            }
                            else
                            {
                                Toast.makeText(getActivity(),R.string.tutorial_connect_sensor_confirm_failure,Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    break;

            }
            return v;
        }

        @Override
        public void onSensorConnected(final int count)
        {
        	// The work is posted with runOnUiThread before touching views, and the layoutResId
        	// check limits the headline change to the page-4 layout.
        	getActivity().runOnUiThread(new Runnable()
					{							
						@Override
						public void run()
						{
							if(layoutResId==R.layout.tutorial_sensor_connect_success)
							{
								((TextView)getView().findViewById(R.id.headline)).setText(R.string.tutorial_sensor_connect_success_headline);
							}
						}
					});
        	
        }

        @Override
        public void onSensorStateChanged(int batteryState) {

        }
        @Override
        public void onSensorConnectFailed(final int count)
        {
        	// Mirrors onSensorConnected: on the page-4 layout the headline is switched to the
        	// failure text, on the UI thread.
        	getActivity().runOnUiThread(new Runnable()
            {							
                @Override
                public void run()
                {
                    if(layoutResId==R.layout.tutorial_sensor_connect_success)
                    {
                        ((TextView)getView().findViewById(R.id.headline)).setText(R.string.tutorial_sensor_connect_fail_headline);
                    }
                }
            });
        }


    }
}
