package de.bravovia.android.ui.screens.history;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

/**
 * Keeps the visibility hint of the cached history fragments in step with the pager page.
 */
class FragmentPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final FragmentHistory owner;

    FragmentPageChangeListener(FragmentHistory owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        // only the fragment of the given page is marked as visible to the user
        for (int index = 0; index < owner.fragmentCache.size(); ++index) {
            // The cache keys are page positions, so the one key equal to the selected position is
            // the only fragment that gets true.
            int key = (int) owner.fragmentCache.keyAt(index);
            Fragment frag = (Fragment) owner.fragmentCache.valueAt(index);
            frag.setUserVisibleHint(key == position);
        }
    }
}
