/*
 * Builds the history screen as two swipeable tabs, finished and incomplete workouts, each page a
 * HistoryFragment, with a tab bar bound to the pager and a sync item in the options menu. onCreate
 * turns on the options menu and fetches the ServerConnector singleton. onCreateOptionsMenu
 * inflates the menu and passes sync clicks to HistoryMenuItemClickListener. onCreateView wires the
 * pager, its adapter, the page-change listener and the tab titles.
 */
package de.bravovia.android.ui.screens.history;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.bravovia.android.R;
import de.bravovia.android.ui.layout.TabBarView;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.WorkoutMarker;
import app.image.loader.ServerConnector;

import java.util.ArrayList;
import java.util.List;

public class FragmentHistory extends AbstractFragment implements WorkoutMarker {
    public static final String TAG = "de.bravovia.android.ui.screens.history.FragmentHistory";

    ServerConnector presenter;

    private TabBarView tabBar;

    private ViewPager viewPager;

    private TabsAdapter tabsAdapter;

    LongSparseArray<Fragment> fragmentCache = new LongSparseArray<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called for this fragment, and the sync
        // item would not appear.
        setHasOptionsMenu(true);
        presenter = ServerConnector.getInstance();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_history, menu);
        MenuItem syncItem = menu.findItem(R.id.menu_item_sync_history);
        syncItem.setOnMenuItemClickListener(new HistoryMenuItemClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);

        // Title order must match TabsAdapter positions: index 0 is the finished tab and index 1
        // the incomplete tab.
        List<String> tabTitles = new ArrayList<String>();
        tabTitles.add(getString(R.string.tab_title_history));
        tabTitles.add(getString(R.string.tab_title_history_incomplete));

        tabBar = (TabBarView) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Page changes are forwarded to FragmentPageChangeListener together with this fragment.
        viewPager.addOnPageChangeListener(new FragmentPageChangeListener(this));

        // Tab pages are nested fragments, so they belong to this fragment's child manager rather
        // than the activity's manager.
        tabsAdapter = new TabsAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabsAdapter);

        tabBar.setViewPager(viewPager);
        tabBar.setTitles(tabTitles);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates each page on demand through getItem and keeps saved page state, so a page can be
     * rebuilt when the pager comes back to it.
     */
    private static class TabsAdapter extends FragmentStatePagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HistoryFragment.newInstance(HistoryFragment.TabType.FINISHED);
                case 1:
                    return HistoryFragment.newInstance(HistoryFragment.TabType.INCOMPLETE);
                // Any position other than 0 or 1 falls back to the finished tab, although getCount
                // limits normal positions to 0 and 1.
                default:
                    return HistoryFragment.newInstance(HistoryFragment.TabType.FINISHED);
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of tab titles added in onCreateView.
            return 2;
        }

    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
