package de.bravovia.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Puts the sync row back to its idle state once its spin-down animation has ended.
 */
class NavigationAnimationListener extends AnimatorListenerAdapter {

    final ActivityMain.NavigationListViewAdapter adapter;
    final ActivityMain.NavigationRowItem rowItem;

    NavigationAnimationListener(ActivityMain.NavigationListViewAdapter adapter, ActivityMain.NavigationRowItem rowItem) {
        this.adapter = adapter;
        this.rowItem = rowItem;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.rowItem.setState(0);
        this.adapter.notifyDataSetChanged();
    }
}
