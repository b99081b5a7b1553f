/*
 * A screen fragment that pages through template lists with a ViewPager linked to a TabBarView, one
 * TemplateListFragment per category tab. Tab titles are built in onCreateView, and the optional
 * "tab" argument chooses the starting page. List fragments register themselves through
 * addChildFragment and removeChildFragment, so refreshChildFragments can reload every attached
 * list, for example after a favorite is toggled. The options menu offers navigation to template
 * creation when the host is ActivityMain.
 */
package de.bravovia.android.ui.workouttemplate;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.bravovia.android.R;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.layout.TabBarView;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.ui.workout.tasks.callbacks.WorkoutMarker;
import de.bravovia.common.log.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemplateCategoriesFragment extends AbstractFragment implements ScreenHost, WorkoutMarker {
    /**
     * This tag is used for log output and is returned by getLogTag.
     */
    private static final String screenTag = "de.bravovia.android.ui.screens.workoutlist.template.FragmentTemplateCategories";

    /**
     * selectedTab is a pager index that onCreateView reads back: 0 bravovia, 1 special, 2 own, 3
     * favorites.
     */
    public static Bundle createArguments(int selectedTab) {
        Bundle arguments = new Bundle();
        arguments.putInt("tab", selectedTab);
        return arguments;
    }

    // Child fragments that registered themselves; refreshed by refreshChildFragments()
    private List<Fragment> childFragments;

    /**
     * These titles are set in onCreateView. TabsAdapter.getCount reads them, so the adapter must
     * not be queried before the view exists.
     */
    private List<String> categoryTitles;
    private TabBarView tabBar;
    private ViewPager pager;

    @Override
    public Screen getScreen() {
        return Screen.TEMPLATES;
    }

    /**
     * A state pager adapter can destroy pages and recreate them later. getCount returns the four
     * titles, so positions 0 to 3 map to BRAVOVIA, SPECIAL, OWN and FAVORITE, and the ALL default
     * is not reached through this pager.
     */
    private class TabsAdapter extends FragmentStatePagerAdapter {
        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return categoryTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            AppLog.debug(screenTag, "Position " + position);
            switch (position) {
                case 0:
                    return TemplateListFragment.newInstance(TemplateListFragment.TemplateType.BRAVOVIA);
                case 1:
                    return TemplateListFragment.newInstance(TemplateListFragment.TemplateType.SPECIAL);
                case 2:
                    return TemplateListFragment.newInstance(TemplateListFragment.TemplateType.OWN);
                case 3:
                 return TemplateListFragment.newInstance(TemplateListFragment.TemplateType.FAVORITE);
                default:
                    return TemplateListFragment.newInstance(TemplateListFragment.TemplateType.ALL);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The list is created in onCreate, before any child page reaches onViewCreated and
        // registers itself.
        childFragments = new ArrayList<Fragment>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_templates, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        categoryTitles = Arrays.asList(
                getString(R.string.template_category_bravovia),
                getString(R.string.template_category_special),
                getString(R.string.template_category_own),
                getString(R.string.template_category_favorites)
        );
        View root = inflater.inflate(R.layout.fragment_templates_categories, container, false);
        pager = (ViewPager) root.findViewById(R.id.pager);
        // The child fragment manager nests the pages under this fragment, which is why
        // getParentFragment in TemplateListFragment returns it.
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        tabBar = (TabBarView) root.findViewById(R.id.tabs);
        tabBar.setTitles(categoryTitles);
        tabBar.setViewPager(pager);

        Bundle bundle = getArguments();
        // Without arguments the pager stays on page 0. A missing "tab" key also reads as 0.
        if (bundle != null) {
            int selectedTab = bundle.getInt("tab");
            pager.setCurrentItem(selectedTab);
        }

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_add_template:
                // Navigation happens only when hosted by ActivityMain. Every item falls through to
                // super, whose result is returned.
                if (getActivity() != null && getActivity() instanceof ActivityMain) {
                    AppNavigationController.getInstance().navigateTo(Screen.CREATE_TEMPLATE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ActivityMain) getActivity()).closeDrawerIfOpen();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getLogTag() {
        return screenTag;
    }

    /**
     * Only registered TemplateListFragment instances that are still added are reloaded.
     */
    protected void refreshChildFragments() {
        for (Fragment fragment : childFragments) {
            if (fragment instanceof TemplateListFragment && fragment.isAdded()) {
                ((TemplateListFragment) fragment).updateList();
            }
        }
    }

    /**
     * The position argument is not used. The fragment is appended with no duplicate check.
     */
    public void addChildFragment(Fragment fragment, int position) {
        childFragments.add(fragment);
    }

    public void removeChildFragment(Fragment fragment) {
        childFragments.remove(fragment);
    }

}
