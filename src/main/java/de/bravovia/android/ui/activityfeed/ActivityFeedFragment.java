/*
 * Hosts the activity feed screen. It builds a RecyclerView with an ActivityFeedAdapter over three
 * fixed feed items plus the stored activities, and wires a speed-dial menu and pull-to-refresh.
 * Pull-to-refresh asks ServerConnector to load news, and the spinner stops when notifyUpdate is
 * called back, which also reloads the activities. The fragment registers as a workout listener and
 * a preference listener in onResume and unregisters in onPause. Each resume also offers to
 * continue a pending workout and recomputes whether the sensor tutorial card is shown.
 */
package de.bravovia.android.ui.activityfeed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.bravovia.android.R;
import de.bravovia.android.core.googlefit.GoogleFitClient;
import de.bravovia.android.prefs.PrefKeys;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.dialogs.ResumeWorkoutDialog;
import de.bravovia.android.ui.activityfeed.model.ActivityFeedItem;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;

import app.image.loader.ServerConnector;
import app.sync.callbacks.Notifier;
import app.prefs.PrefChangeListener;
import app.preference.type.PreferenceDefinition;

import io.github.yavski.fabspeeddial.FabSpeedDial;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeedFragment extends AbstractFragment    implements Notifier, SwipeRefreshLayout.OnRefreshListener, ScreenHost, PrefChangeListener {
    private static final String TAG = "de.bravovia.android.ui.screens.activitiyfeed.FragmentActivity";


    private FabSpeedDial fabMenu;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ActivityFeedAdapter adapter;

    /**
     * Checks for the installed package named in the string. If the lookup succeeds, it returns a
     * view intent that wraps the page URL in the app's own URL scheme. Any exception, including
     * the one thrown when the package is not installed, falls back to the plain page intent.
     */
    public Intent facebookShareIntent() {
        try {
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String facebookUrl = getResources().getString(R.string.facebook_page_url);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + facebookUrl));
        } catch (Exception ignored) {
            // If Facebook app not found, open FB page via browser
            return facebookPageIntent();
        }
    }

    private Intent facebookPageIntent(){
        return new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.facebook_page_url)));
    }

    /**
     * Offers the first workout the query returns in a ResumeWorkoutDialog. The tag lookup keeps a
     * second dialog from stacking when onResume runs again while one is still showing.
     */
    private void showResumeWorkoutDialog() {
        List<Workout> workouts = DatabaseHelper.getInstance().getWorkoutDao().prepareByPlatformIdQuery();
        if(workouts.size() > 0) {
            if(getFragmentManager().findFragmentByTag("ResumeWorkoutDialog")==null) {
                ResumeWorkoutDialog.newInstance(workouts.get(0)).show(getFragmentManager(), "ResumeWorkoutDialog");
            }

        }
    }




    /**
     * Builds the three fixed cards in the order the adapter interleaves them with activities. Only
     * the second card gets a backup intent, the plain page intent; the others pass null.
     */
    private ArrayList<ActivityFeedItem> buildFeedItems(){
        ArrayList<ActivityFeedItem> items = new ArrayList<>();

        Intent sensorShopIntent = new Intent(Intent.ACTION_VIEW);
        sensorShopIntent.setData(Uri.parse(getResources().getString(R.string.link_bravovia_store)));
        ActivityFeedItem bravoviaSensorsShop = new ActivityFeedItem(
                getResources().getString(R.string.static_activity_sensor_shop_headline_html),
                getResources().getString(R.string.static_activity_sensor_shop_html),
                R.drawable.static_activity_pic1,
                sensorShopIntent,
                null
        );
        items.add(bravoviaSensorsShop);

        ActivityFeedItem facebook = new ActivityFeedItem(
                getResources().getString(R.string.static_activity_like_facebook_headline_html),
                getResources().getString(R.string.static_activity_like_facebook_html),
                R.drawable.static_activity_pic2,
                facebookShareIntent(),
                facebookPageIntent()
        );
        items.add(facebook);

        Intent imageAnalyseStartIntent = new Intent(Intent.ACTION_VIEW);
        imageAnalyseStartIntent.setData(Uri.parse(getResources().getString(R.string.gym_aesthetics_activity_url)));
        ActivityFeedItem gymAesthetics = new ActivityFeedItem(
                getResources().getString(R.string.static_activity_gymaesthetics_headline_html),
                getResources().getString(R.string.static_activity_gymaesthetics_html),
                R.drawable.static_activity_pic3,
                imageAnalyseStartIntent,
                null
        );
        items.add(gymAesthetics);
        return items;
    }

    private void updateTutorialVisibility(){
        // The tutorial is shown only when the connect-sensor step is not marked completed and the
        // user has at least one sensor MAC stored.
        boolean sensorTutorialNeeded = settings.isSensorConnectCompleted()==false && UserManager.getInstance().getSensorMacs().size()>0;
        adapter.setSensorTutorialVisible(sensorTutorialNeeded);
    }

    @Override
    public <T> void onPreferenceChanged(PreferenceDefinition<T> def, T value){
        // Only the connect-sensor tutorial preference is handled; other preference changes are
        // ignored.
        if(def.equals(PrefKeys.tutorialRemindConnectSensorCompleted)){
            updateTutorialVisibility();
        }
     }


    @Override
    public void notifyUpdate() {
        // reload activity data after a sync update
        if(adapter != null){
            // Besides reloading the activities, this stops the refresh spinner that onRefresh left
            // running.
            adapter.reloadActivities();
            refreshLayout.setRefreshing(false);
        }

    }

    @Override
    public Screen getScreen() {
        return Screen.ACTIVITIES;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_activity, container, false);

        AppLog.debug(TAG, "Inflated ActivityFragment");

        fabMenu = root.findViewById(R.id.activities_fab);
        // The listener gets this fragment; the menu items navigate to other screens.
        fabMenu.setMenuListener(new FabMenuListener(this));

        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = root.findViewById(R.id.activity_feed);
        // Tells the RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The fixed items are built here, after the fragment is attached, because they need
        // resources and the package manager.
        ArrayList<ActivityFeedItem> items = buildFeedItems();
        adapter = new ActivityFeedAdapter(items);
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Detaching the adapter drops the RecyclerView's reference to it when the fragment is
        // destroyed.
        if(recyclerView!=null) {
            recyclerView.setAdapter(null);
        }
    }




    @Override
    public void onPause() {
        super.onPause();
        // Undoes both registrations made in onResume, so the fragment stops receiving these
        // callbacks while paused.
        ServerConnector.getInstance().removeWorkoutListener(this);
        settings.removeListener(this);
    }


    @Override
    public void onRefresh(){

        // The news are loaded again; the refresh spinner is turned off in notifyUpdate.
        ServerConnector.getInstance().loadNews();
    }

    @Override
    public void onResume() {
        super.onResume();
        ServerConnector.getInstance().addWorkoutListener(this);
        // Runs on every resume, so a pending workout is offered each time the screen comes back.
        showResumeWorkoutDialog();
        // Recomputed on resume because the sensor list or the completed flag may have changed
        // while the screen was hidden.
        updateTutorialVisibility();
        settings.addListener(this);
    }



    @Override
    public void onStart() {


        initGoogleFit();
        super.onStart();

        // The cast selects the overload that takes a BodyDataChangedListener; null passes no
        // listener.
        loadLatestBodyData((GoogleFitClient.BodyDataChangedListener)null);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
